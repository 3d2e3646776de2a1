/*
 * Moves the panel button's window with the finger, placing it at its press position plus the raw
 * finger offset. On release it snaps the button through the controller or, if there was no drag,
 * opens the menu.
 */
package q2;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/** Drags the panel button; on release it snaps to an edge, and a tap (no drag) opens the menu. */
public class OverlayDragListener implements View.OnTouchListener {
  public final SpaceButtonController controller;
  public final View overlayView;
  public float downX, downY;
  public int startX, startY;
  public boolean dragged;

  public OverlayDragListener(SpaceButtonController controller, View overlayView) {
    this.controller = controller;
    this.overlayView = overlayView;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    WindowManager.LayoutParams params = controller.params;
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // Raw screen coordinates are used because the view itself moves with the window.
        downX = event.getRawX();
        downY = event.getRawY();
        startX = params.x;
        startY = params.y;
        dragged = false;
        return true;
      case MotionEvent.ACTION_MOVE:
        float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
        int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        // Small jitters under the touch slop still count as a tap: with a slop of 8, an offset of
        // (3, 4) has length 5 and is ignored, while (6, 8) has length 10 and starts the drag.
        if (!dragged && Math.hypot(dx, dy) < slop) return true;
        dragged = true;
        params.x = startX + (int) dx;
        params.y = startY + (int) dy;
        controller.context.getSystemService(WindowManager.class).updateViewLayout(overlayView, params);
        return true;
      case MotionEvent.ACTION_UP:
        if (dragged) controller.refresh();
        else controller.openMenu(false);
        return true;
    }
    return false;
  }
}
