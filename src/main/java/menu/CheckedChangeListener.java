/*
 * Acts on the game menu's toggles, taking the context, the stored state and the view from the
 * shared MenuPresenter. A mode toggle acts only when checked: it updates the view and, unless the
 * menu is still being set up, stores the mode for this package and applies it. The other toggles
 * start or stop a service, or switch the Do Not Disturb filter.
 */
package menu;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import callback.OnCheckedChangeListener;

import com.elnerix.gvortex.service.FCrosshair;
import com.elnerix.gvortex.service.FCrosshairMenu;
import com.elnerix.gvortex.service.FInformation;
import com.elnerix.gvortex.service.FSpaceMenu;
import com.elnerix.gvortex.service.PingForegroundService;

import storage.KeyValueStore;

import state.MenuState;

/**
 * The game menu's toggles: 0-2 the game's mode (balance, battery, performance; stored, and exclusive),
 * 3 the information panel, 4 focus mode (Do Not Disturb), 5 the ping stabilizer, 6 the crosshair.
 */
public class CheckedChangeListener implements OnCheckedChangeListener {
  public static final String[] MODE_TOGGLES = {"TOGGLE_MODE_BALANCE", "TOGGLE_MODE_BATTERY", "TOGGLE_MODE_PERFORMANCE"};

  public final MenuPresenter presenter;
  public final int id;

  public CheckedChangeListener(MenuPresenter presenter, int id) {
    this.presenter = presenter;
    this.id = id;
  }

  @Override
  public void onCheckedChanged(boolean checked) {
    Context context = presenter.context;
    MenuState state = presenter.state;
    switch (id) {
      case 0:
      case 1:
      case 2:
        // Only a check acts; unchecking a mode does nothing here.
        if (!checked) return;
        presenter.view.setModeToggle(MODE_TOGGLES[id], false);
        // While the menu is being set up from stored state, the view is still updated, but nothing
        // is stored or applied, so restoring a mode does not write it again.
        if (state.initializing) return;
        // The mode's index (0-2) is stored under the game's package name.
        state.modeStore.put(id, state.packageName);
        presenter.applyMode(id);
        break;
      case 3:
        toggleService(context, FInformation.class, checked, false);
        break;
      case 4: {
        NotificationManager notifications = state.services.notificationManager;
        // Setting the interruption filter needs notification policy access. Without it, a check
        // unchecks the toggle and opens the access screen, and an uncheck does nothing.
        if (notifications.isNotificationPolicyAccessGranted()) {
          notifications.setInterruptionFilter(checked
              ? NotificationManager.INTERRUPTION_FILTER_PRIORITY : NotificationManager.INTERRUPTION_FILTER_ALL);
        } else if (checked) {
          ((FSpaceMenu) presenter.service).focusModeToggle.setCheckedView(false);
          // An activity started from a context that is not an activity needs
          // FLAG_ACTIVITY_NEW_TASK.
          context.startActivity(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
              .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        break;
      }
      case 5:
        // Only the ping stabilizer is started as a foreground service; the other toggled services
        // use startService.
        toggleService(context, PingForegroundService.class, checked, true);
        break;
      case 6:
        toggleService(context, FCrosshair.class, checked, false);
        // Checking the crosshair also opens its settings, filled in with the stored values.
        if (checked) openCrosshairMenu(context);
        break;
    }
  }

  /**
   * Turning off sends a stop whether or not the service runs; turning on picks the foreground
   * start only when asked to.
   */
  private static void toggleService(Context context, Class<?> service, boolean on, boolean foreground) {
    Intent intent = new Intent(context, service);
    if (!on) context.stopService(intent);
    else if (foreground) ContextCompat.startForegroundService(context, intent);
    else context.startService(intent);
  }

  /** Opens the crosshair's settings with the stored values (the store FCrosshair keeps). */
  private static void openCrosshairMenu(Context context) {
    // Each stored value is cast to Float or Integer, so the default and the stored value under
    // each key must be of that type. Size and opacity default to 1.0; the rest default to 0.
    KeyValueStore stored = new KeyValueStore(context, "Crosshair");
    context.startService(new Intent(context, FCrosshairMenu.class)
        .putExtra("size_value", (Float) stored.get(1.0F, "size_value"))
        .putExtra("opacity_value", (Float) stored.get(1.0F, "opacity_value"))
        .putExtra("rotate_value", (Integer) stored.get(0, "rotate_value"))
        .putExtra("position_x", (Integer) stored.get(0, "position_x"))
        .putExtra("position_y", (Integer) stored.get(0, "position_y"))
        .putExtra("cross_id", (Integer) stored.get(0, "cross_id"))
        .putExtra("color_id", (Integer) stored.get(0, "color_id")));
  }
}
