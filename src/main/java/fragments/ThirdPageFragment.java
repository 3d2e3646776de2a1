/*
 * Shows one row for each permission the services need: draw over other apps, usage access and Do
 * Not Disturb access. Each row reads its live state and is disabled once granted. Tapping a row
 * opens the matching system settings screen through the activity's launcher 2222, and refresh
 * reads the states again.
 */
package fragments;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elnerix.gvortex.GvrActivity;
import com.elnerix.gvortex.R;

import config.AppConfig;

/** The setup page: a row for each permission the services need, each asked through launcher 2222. */
public class ThirdPageFragment extends Fragment {
  public TextView overlayRow, usageRow, policyRow;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View page = inflater.inflate(R.layout.page_setup, container, false);
    overlayRow = page.findViewById(R.id.setup_overlay);
    usageRow = page.findViewById(R.id.setup_usage);
    policyRow = page.findViewById(R.id.setup_policy);
    String packageUri = "package:" + inflater.getContext().getPackageName();
    // Only the overlay screen takes this package's URI; the other two settings screens open their
    // general lists.
    overlayRow.setOnClickListener(v -> ask(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse(packageUri))));
    usageRow.setOnClickListener(v -> ask(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)));
    policyRow.setOnClickListener(v -> ask(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)));
    refresh();
    return page;
  }

  public void ask(Intent settingsScreen) {
    ((GvrActivity) requireActivity()).resultRegistry.launch(2222, settingsScreen);
  }

  public void refresh() {
    // The rows exist only after onCreateView, so an earlier refresh does nothing.
    if (overlayRow == null) return;
    Context context = overlayRow.getContext();
    show(overlayRow, "Draw over other apps", Settings.canDrawOverlays(context));
    show(usageRow, "Usage access", AppConfig.hasUsageAccess(context));
    show(policyRow, "Do Not Disturb access",
        context.getSystemService(NotificationManager.class).isNotificationPolicyAccessGranted());
  }

  private static void show(TextView row, String name, boolean granted) {
    row.setText(name + (granted ? ": granted" : ": tap to grant"));
    // Disabling a granted row stops taps from reopening its settings screen.
    row.setEnabled(!granted);
  }
}
