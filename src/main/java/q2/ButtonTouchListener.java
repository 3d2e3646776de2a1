/*
 * Acts as both the touch listener and its own repeating task: a press moves one step at once, then
 * the task reposts itself on the main handler until the finger lifts or the touch is cancelled.
 */
package q2;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/** The crosshair menu's arrows (0 down, 1 left, 2 up, 3 right): move the crosshair a pixel at a time while held. */
public class ButtonTouchListener implements View.OnTouchListener, Runnable {
  public static final long REPEAT_MS = 50;
  /**
   * Row id gives the (dx, dy) step; id 0, down, adds 1 to y.
   */
  public static final int[][] STEPS = {{0, 1}, {-1, 0}, {0, -1}, {1, 0}};

  public final CrosshairController controller;
  public final int id;
  public final Handler handler = new Handler(Looper.getMainLooper());

  public ButtonTouchListener(CrosshairController controller, int id) {
    this.controller = controller;
    this.id = id;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        run();
        return true;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        handler.removeCallbacks(this);
        return true;
    }
    return false;
  }

  @Override
  public void run() {
    controller.move(STEPS[id][0], STEPS[id][1]);
    // Repeats every 50 ms while held: a one-second hold gives the first step plus about 20 more.
    handler.postDelayed(this, REPEAT_MS);
  }
}
