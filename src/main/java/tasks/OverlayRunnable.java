package tasks;

import com.elnerix.gvortex.DebugActivity;

import q2.SpaceButtonController;

/** Runnable posted by the app's screens and overlays; the id picks the job. */
public class OverlayRunnable implements Runnable {
  public final Object host;
  public final int id;
  public final Object arg;

  public OverlayRunnable(Object host, int id, Object arg) {
    this.host = host;
    this.id = id;
    this.arg = arg;
  }

  @Override
  public void run() {
    switch (id) {
      case 3:
        // the crash text of DebugActivity
        ((DebugActivity) host).errorText.setText((String) arg);
        break;
      case 27:
        // the panel button has its size now: place it at its edge
        ((SpaceButtonController) host).refresh();
        break;
    }
  }
}
