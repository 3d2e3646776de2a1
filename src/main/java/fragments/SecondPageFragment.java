/*
 * Lists the installed games as rows and boosts the one tapped. refresh rebuilds the rows from the
 * launchable apps, keeping those the system marks as games or whose package appears in
 * assets/gamelist.txt. A tap first checks the overlay permission, then starts the boost service
 * with a JSON payload, starts the panel as a foreground service, and opens the game through
 * RefreshActivity under code 3333.
 */
package fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.elnerix.gvortex.GvrActivity;
import com.elnerix.gvortex.R;
import com.elnerix.gvortex.RefreshActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The games page: the installed games (category game, or listed in assets/gamelist.txt). Tapping one boosts
 * it (FBoosting), starts the game panel for it (FSpaceButton) and opens it through RefreshActivity (3333);
 * without drawing over other apps it asks for that first (2222).
 */
public class SecondPageFragment extends Fragment {
  public static final String BOOSTING = "com.elnerix.gvortex.service.FBoosting";
  public static final String PANEL = "com.elnerix.gvortex.service.FSpaceButton";

  public LinearLayout list;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View page = inflater.inflate(R.layout.page_games, container, false);
    list = page.findViewById(R.id.games_list);
    refresh();
    return page;
  }

  public void refresh() {
    // list is set only in onCreateView, so a refresh that arrives earlier does nothing.
    if (list == null) return;
    Context context = list.getContext();
    PackageManager packageManager = context.getPackageManager();
    Set<String> listed = listedGames(context);
    list.removeAllViews();
    Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    // An app with several launcher activities yields one row for each of them.
    for (ResolveInfo app : packageManager.queryIntentActivities(launcher, 0)) {
      ApplicationInfo info = app.activityInfo.applicationInfo;
      // Keeps an app when either test holds: the manifest game category or a listed package name.
      if (info.category != ApplicationInfo.CATEGORY_GAME && !listed.contains(info.packageName)) continue;
      TextView row = (TextView) LayoutInflater.from(context).inflate(R.layout.item_game, list, false);
      String label = String.valueOf(info.loadLabel(packageManager));
      row.setText(label);
      row.setOnClickListener(v -> boost(info.packageName, label));
      list.addView(row);
    }
    // When nothing matched, a placeholder row with no click handler takes the list's place.
    if (list.getChildCount() == 0) {
      TextView empty = (TextView) LayoutInflater.from(context).inflate(R.layout.item_game, list, false);
      empty.setText("No games installed");
      list.addView(empty);
    }
  }

  public void boost(String packageName, String appName) {
    Context context = requireContext();
    // Returning after the request means the user must tap the game again once the permission is
    // granted.
    if (!Settings.canDrawOverlays(context)) {
      // the boost and the panel are overlay windows: ask for drawing over other apps first, as the setup page does
      ((GvrActivity) requireActivity()).resultRegistry.launch(2222, new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
          Uri.parse("package:" + context.getPackageName())));
      return;
    }
    String data;
    try {
      data = new JSONObject().put("package", packageName).put("appName", appName).toString();
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
    // The boost service reads "data" as JSON with "package" and "appName". The panel is started as
    // a foreground service, and the game opens last through the activity's launcher 3333.
    context.startService(new Intent().setClassName(context, BOOSTING).putExtra("data", data));
    ContextCompat.startForegroundService(context,
        new Intent().setClassName(context, PANEL).putExtra("package", packageName));
    ((GvrActivity) requireActivity()).resultRegistry.launch(3333,
        new Intent(context, RefreshActivity.class).putExtra("package", packageName));
  }

  /** The package names in assets/gamelist.txt, one a line. */
  public static Set<String> listedGames(Context context) {
    Set<String> names = new HashSet<>();
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("gamelist.txt")))) {
      // Lines are trimmed, so stray spaces do not stop a match; a missing file leaves the set
      // empty.
      for (String line; (line = reader.readLine()) != null; ) names.add(line.trim());
    } catch (IOException noList) {
      // no listed games
    }
    return names;
  }
}
