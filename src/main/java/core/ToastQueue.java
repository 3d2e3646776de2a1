/*
 * Shows overlay toasts one after another from a static FIFO queue, with timing posted on the main
 * looper.
 */
package core;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;

/** Shows overlay toasts one at a time, each for its duration. */
public final class ToastQueue {
  private static final ArrayDeque<OverlayToast> waiting = new ArrayDeque<>();
  /**
   * Null means nothing is on screen, so the next show starts at once.
   */
  private static OverlayToast showing;

  private ToastQueue() {}

  public static void show(OverlayToast toast) {
    waiting.add(toast);
    if (showing == null) next();
  }

  private static void next() {
    showing = waiting.poll();
    if (showing == null) return;
    showing.show();
    // For example, toasts of 2000 and 3000 ms queued together are hidden at 2000 and 5000 ms.
    new Handler(Looper.getMainLooper()).postDelayed(() -> {
      showing.hide();
      next();
    }, showing.durationMs);
  }
}
