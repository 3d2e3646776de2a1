package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.elnerix.gvortex.GvrActivity;

import core.Initializer;

/** The main screen's broadcasts; the id picks the host: 0 the Initializer, 1 GvrActivity. */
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
      initializer.run(intent.getIntExtra("mode", initializer.mode));
      return;
    }
    GvrActivity activity = (GvrActivity) host;
    switch (action) {
      case Intent.ACTION_PACKAGE_ADDED:
      case Intent.ACTION_PACKAGE_REPLACED:
        activity.secondPageFragment.refresh();
        break;
      case "gvr.broadcast.TOAST":
        Toast.makeText(context, intent.getStringExtra("text"), Toast.LENGTH_SHORT).show();
        break;
      case "axcore.broadcast.MODULES":
        activity.startInitializer(Initializer.GAMES);
        break;
      case "axcore.broadcast.PREFERENCES":
        activity.startInitializer(Initializer.SETUP);
        break;
    }
  }
}
