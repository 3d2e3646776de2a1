package adrt;

import android.content.Context;

/**
 * Stand-in for the AIDE IDE's debug hook: on a device run from that IDE it streamed logcat to the IDE.
 * Here there is no IDE to talk to, so it does nothing.
 */
public final class ADRTLogCatReader {
  private ADRTLogCatReader() {}

  public static void onContext(Context context, String idePackage) {}
}
