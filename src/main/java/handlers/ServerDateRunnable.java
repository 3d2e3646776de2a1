package handlers;

import com.elnerix.gvortex.GvrActivity;

import control.Controller;

import java.text.DateFormat;
import java.util.Date;

/** Posted by GvrActivity after its start (id 2): shows the synced server date in the footer. */
public class ServerDateRunnable implements Runnable {
  public final Controller controller;
  public final long serverTime;
  public final int id;

  public ServerDateRunnable(Controller controller, long serverTime, int id) {
    this.controller = controller;
    this.serverTime = serverTime;
    this.id = id;
  }

  @Override
  public void run() {
    if (id == 2 && serverTime != 0L) {
      GvrActivity activity = (GvrActivity) controller.host;
      activity.footerText.setText("GVortex · " + DateFormat.getDateInstance().format(new Date(serverTime)));
    }
  }
}
