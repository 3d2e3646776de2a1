/*
 * Casts the host according to the id and turns each broadcast into a call on it; ids other than 0,
 * 3 and 4 are handled as the activity. The action is read through String.valueOf, so a missing
 * action becomes "null" and neither the comparisons nor the switch throw on it.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.elnerix.gvortex.GvrActivity;
import com.elnerix.gvortex.service.FSpaceMenu;

import core.Initializer;

import q2.SpaceButtonController;

/**
 * The app's broadcasts; the id picks the host: 0 the Initializer, 1 GvrActivity, 3 the panel button's
 * controller, 4 the open game menu (FSpaceMenu).
 */
public class EventReceiver extends BroadcastReceiver {
  public final Object host;
  public final int id;

  public EventReceiver(Object host, int id) {
    this.host = host;
    this.id = id;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = String.valueOf(intent.getAction());
    if (id == 0) {
      Initializer initializer = (Initializer) host;
      // A missing mode extra reruns the initializer with its current mode.
      initializer.run(intent.getIntExtra("mode", initializer.mode));
      return;
    }
    if (id == 3) {
      SpaceButtonController controller = (SpaceButtonController) host;
      if ("gvr.action.SERVICE_MENU".equals(action)) controller.openMenu(intent.getBooleanExtra("toolMode", false));
      else controller.callback.animateVisibility(intent.getBooleanExtra("visible", true) ? View.VISIBLE : View.GONE);
      return;
    }
    if (id == 4) {
      // "gvr.action.CONFIGURE_MENU": sets one of the open menu's toggles, named by "ACTION", to "VALUE"
      String toggle = String.valueOf(intent.getStringExtra("ACTION"));
      boolean value = intent.getBooleanExtra("VALUE", false);
      // A missing ACTION extra becomes "null" and goes to setToggleState; VALUE defaults to false.
      if (toggle.startsWith("TOGGLE_MODE_")) ((FSpaceMenu) host).setModeToggle(toggle, value);
      else ((FSpaceMenu) host).setToggleState(toggle, value);
      return;
    }
    GvrActivity activity = (GvrActivity) host;
    // Actions not listed below are ignored.
    switch (action) {
      case Intent.ACTION_PACKAGE_ADDED:
      case Intent.ACTION_PACKAGE_REPLACED:
        activity.secondPageFragment.refresh();
        break;
      case "gvr.broadcast.TOAST":
        Toast.makeText(context, intent.getStringExtra("text"), Toast.LENGTH_SHORT).show();
        break;
      case "axcore.broadcast.MODULES":
        // Module and preference broadcasts restart the initializer on the games or the setup step.
        activity.startInitializer(Initializer.GAMES);
        break;
      case "axcore.broadcast.PREFERENCES":
        activity.startInitializer(Initializer.SETUP);
        break;
    }
  }
}
