/*
 * Moves the floating button's window with the finger and opens the floating menu window. A press
 * records the raw touch point and the window's position. Moves beyond the touch slop drag the
 * window by the finger's offset. On release the window either snaps to the nearer screen side or,
 * when no drag happened, the menu opens. The menu path reuses the vortex's shared layout params,
 * views and window manager, so those must already be set up on the vortex.
 */
package touch;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.elnerix.gvortex.R;
import com.elnerix.gvortex.SpaceVortex;

import handlers.CheckRouter;
import handlers.ClickAction;

/** The floating button (id 1): a drag moves it and keeps it at a side; a tap opens the floating menu. */
public class TouchListener implements View.OnTouchListener {
  public final SpaceVortex vortex;
  public final int id;
  /**
   * Raw screen coordinates at ACTION_DOWN; later events measure their offset from these.
   */
  public float downX, downY;
  public int startX, startY;
  public boolean moved;

  public TouchListener(SpaceVortex vortex, int id) {
    this.vortex = vortex;
    this.id = id;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    WindowManager.LayoutParams params = vortex.launchParams;
    // Computed before the switch, so on ACTION_DOWN it is based on the previous press and goes
    // unused.
    float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        downX = event.getRawX();
        downY = event.getRawY();
        startX = params.x;
        startY = params.y;
        moved = false;
        return true;
      case MotionEvent.ACTION_MOVE:
        // Until the finger travels the touch slop, jitter is ignored and the button stays put;
        // once moved is set, every later move drags it.
        if (!moved && Math.hypot(dx, dy) < ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) return true;
        moved = true;
        // The window follows the finger: a start of 100 plus a dx of 35.6 gives 135, because the
        // cast truncates.
        params.x = startX + (int) dx;
        params.y = startY + (int) dy;
        vortex.windowManager.updateViewLayout(vortex.fButtonView, params);
        return true;
      case MotionEvent.ACTION_UP:
        if (moved) {
          int width = vortex.getResources().getDisplayMetrics().widthPixels;
          // The side is chosen by the button's centre. With a width of 1080 and a 120-wide button
          // at x 400, the centre is 460, which is below 540, so the button goes left to x 0. At x
          // 600 the centre is 660, so it goes right to x 960.
          vortex.leftAligned = params.x + view.getWidth() / 2 < width / 2;
          params.x = vortex.leftAligned ? 0 : width - view.getWidth();
          vortex.windowManager.updateViewLayout(vortex.fButtonView, params);
        } else {
          openFloatMenu();
        }
        return true;
    }
    return false;
  }

  /** Shows the floating menu for the selected app, with its controls wired. */
  public void openFloatMenu() {
    // An attached menu view means the menu is already open; this guard keeps it from being added
    // to the window twice.
    if (vortex.fMenuView.getParent() != null) return;
    WindowManager.LayoutParams params = vortex.fMenuParams;
    params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
    params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
    params.format = PixelFormat.TRANSLUCENT;
    params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
    params.height = WindowManager.LayoutParams.MATCH_PARENT;
    // Shifted by slideNegX before it is attached, so it first appears at that offset;
    // animateFloatMenu runs last, after all listeners are wired.
    vortex.fMenuLayout.setTranslationX(vortex.slideNegX);
    vortex.fMenuWindowManager.addView(vortex.fMenuView, params);
    vortex.menuOpen = true;
    vortex.updateForPackage(vortex.selectedPackage);
    int[] radios = {R.id.rb_fnormal, R.id.rb_fbattery, R.id.rb_fxmode, R.id.rb_fcooling};
    // The four mode radios map, in order, to action ids 25 to 28; the buttons below use 29, 30 and
    // 23.
    for (int i = 0; i < radios.length; i++) vortex.fMenuView.findViewById(radios[i]).setOnClickListener(new ClickAction(vortex, 25 + i));
    vortex.offFMenuButton.setOnClickListener(new ClickAction(vortex, 29));
    vortex.fLaunchButton.setOnClickListener(new ClickAction(vortex, 30));
    vortex.fBoostLayout.setOnClickListener(new ClickAction(vortex, 23));
    vortex.fOptFpsSwitch.setOnCheckedChangeListener(new CheckRouter(vortex, 4));
    // Mirrors whether the crosshair view currently sits in a window, set before this opening
    // attaches its own listener.
    vortex.fAimSwitch.setChecked(vortex.crosshairView.getParent() != null);
    vortex.fAimSwitch.setOnCheckedChangeListener(new CheckRouter(vortex, 5));
    vortex.fGModeSwitch.setOnCheckedChangeListener(new CheckRouter(vortex, 6));
    vortex.fNetOpSwitch.setOnCheckedChangeListener(new CheckRouter(vortex, 7));
    vortex.animateFloatMenu(true);
  }
}
