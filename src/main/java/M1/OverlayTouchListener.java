/*
 * Moves overlay windows by dragging them and handles taps and swipes on them, with id choosing
 * which host the listener serves. Each gesture starts on ACTION_DOWN, which records the raw finger
 * point and resets moved. Later events measure the finger's travel from that point, and once the
 * travel passes the system touch slop, moved stays true until the next down. Drags add that travel
 * to the window position saved at the down event and push it to the WindowManager. A gesture that
 * never passes the slop is a tap.
 */
package M1;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.elnerix.gvortex.service.FCrosshairMenu;
import com.elnerix.gvortex.service.FInformation;
import com.elnerix.gvortex.service.FInformationMenu;

import menu.MenuPresenter;

/**
 * Touches on the overlays: 2 drags the crosshair menu, 3 drags the information panel (a tap opens its menu),
 * 4 drags the information menu, 5 a swipe to the left on the game menu's left panel closes the menu.
 */
public class OverlayTouchListener implements View.OnTouchListener {
  /**
   * Cast to the host type that id selects: FCrosshairMenu for 2, FInformation for 3, MenuPresenter
   * for 5, FInformationMenu otherwise.
   */
  public final Object host;
  public final int id;
  /**
   * Raw screen coordinates, so the travel does not shift while the window under the finger is
   * being moved.
   */
  public float downX, downY;
  public int startX, startY;
  public boolean moved;

  public OverlayTouchListener(Object host, int id) {
    this.host = host;
    this.id = id;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    // Worked out before ACTION_DOWN resets downX and downY, so on a down event these values are
    // stale and nothing below uses them.
    float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      downX = event.getRawX();
      downY = event.getRawY();
      moved = false;
    } else if (Math.hypot(dx, dy) > ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
      moved = true;
    }
    // Id 5 only reacts when the finger lifts after moving left past the slop, and it consumes
    // every event.
    if (id == 5) {
      if (event.getAction() == MotionEvent.ACTION_UP && moved && dx < 0) ((MenuPresenter) host).view.showPanels();
      return true;
    }
    WindowManager windowManager;
    WindowManager.LayoutParams params;
    View window;
    if (id == 2) {
      FCrosshairMenu menu = (FCrosshairMenu) host;
      windowManager = menu.windowManager;
      params = menu.menuParams;
      window = menu.menuView;
    } else if (id == 3) {
      FInformation panel = (FInformation) host;
      windowManager = panel.windowManager;
      params = panel.layoutParams;
      window = panel.infoView;
    } else {
      FInformationMenu menu = (FInformationMenu) host;
      windowManager = menu.windowManager;
      params = menu.menuParams;
      window = menu.menuView;
    }
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        startX = params.x;
        startY = params.y;
        break;
      case MotionEvent.ACTION_MOVE:
        // Holding the window still until the slop is passed keeps a tap from nudging it.
        if (!moved) break;
        params.x = startX + (int) dx;
        params.y = startY + (int) dy;
        windowManager.updateViewLayout(window, params);
        break;
      case MotionEvent.ACTION_UP:
        // Only the information panel treats a tap as a command.
        if (!moved && id == 3) view.getContext().startService(new Intent(view.getContext(), FInformationMenu.class));
        break;
    }
    return true;
  }
}
