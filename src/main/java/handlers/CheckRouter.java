package handlers;

import android.content.Intent;
import android.provider.Settings;
import android.widget.CompoundButton;

import androidx.core.app.NotificationManagerCompat;

import com.elnerix.gvortex.SpaceVortex;

/**
 * The selected app's switches, stored per package: 0 float launch, 1 game focus, 2 game assist (the floating
 * button), 3 net optimise; on the floating menu: 4 the FPS counter, 5 the crosshair overlay, 6 game focus,
 * 7 net optimise. A switch set to its stored value (a refresh) changes nothing.
 */
public class CheckRouter implements CompoundButton.OnCheckedChangeListener {
  public static final String[] KEYS = {":fLaunch", ":gFocus", ":gAssist", ":netOp", ":oFps", null, ":gFocus", ":netOp"};

  public final SpaceVortex vortex;
  public final int id;

  public CheckRouter(SpaceVortex vortex, int id) {
    this.vortex = vortex;
    this.id = id;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean checked) {
    if (id == 5) {
      if (checked != (vortex.crosshairView.getParent() != null)) {
        if (checked) vortex.crossWindowManager.addView(vortex.crosshairView, vortex.crossParams);
        else vortex.crossWindowManager.removeView(vortex.crosshairView);
      }
      return;
    }
    String key = vortex.selectedPackage + KEYS[id];
    boolean stored = vortex.prefs.getBoolean(key, id == 0);
    if (stored == checked) return;
    vortex.prefsEditor.putBoolean(key, checked).apply();
    if ((id == 1 || id == 6) && checked
        && !NotificationManagerCompat.getEnabledListenerPackages(vortex).contains(vortex.getPackageName())) {
      // game focus works through the notification listener (VortexNotificationService)
      vortex.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
    }
    if (id == 2) vortex.showFloatButton();
    if (id == 4) vortex.setFrameSync(checked);
  }
}
