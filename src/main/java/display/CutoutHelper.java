package display;

import android.view.WindowManager;

/** Lets a window use the display cutout area (Android P and later). */
public final class CutoutHelper {
  private CutoutHelper() {}

  public static void applyCutoutMode(WindowManager.LayoutParams params) {
    params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
  }
}
