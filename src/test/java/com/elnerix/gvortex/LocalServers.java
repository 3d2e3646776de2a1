package com.elnerix.gvortex;

import android.content.Context;

import timeapi.TimeApiServer;

/** Starts the stand-in servers on this machine and points the app's address settings at them. */
final class LocalServers {
  static TimeApiServer time;

  private LocalServers() {}

  static void start(Context context) throws Exception {
    time = new TimeApiServer(0);
    time.start();
    context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
        .putString("time_api", time.address())
        .putString("ping_api", time.address() + "UTC").commit();
  }

  static void stop() {
    if (time != null) time.stop();
    time = null;
  }
}
