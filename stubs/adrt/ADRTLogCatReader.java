package adrt;

import android.content.Context;

/**
 * Stand-in for the AIDE IDE's debug hook, which streams logcat to that IDE when the app runs from it.
 * It does nothing.
 */
public final class ADRTLogCatReader {
  private ADRTLogCatReader() {}

  public static void onContext(Context context, String idePackage) {}
}
