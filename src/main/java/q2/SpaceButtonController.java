/*
 * Positions the floating button's window by params.x, where 0 is the middle and plus or minus half
 * the screen width is an edge. setupView must run before refresh, which needs the view. Its
 * receiver, an EventReceiver with id 3, calls openMenu and the callback's visibility animation.
 */
package q2;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.elnerix.gvortex.service.FSpaceMenu;

import notifications.NotificationBuilder;

import p2.SpaceSettings;

import r2.SpaceButtonCallback;

import receiver.EventReceiver;

/**
 * The floating panel button: keeps it at a screen edge, opens FSpaceMenu for its game, and answers
 * "gvr.action.SERVICE_MENU" (open the menu) and "gvr.action.ACTIVITY" (show or hide the button's icon).
 */
public class SpaceButtonController {
  public final Context context;
  public final Service service;
  public final SpaceButtonCallback callback;
  public final WindowManager.LayoutParams params;
  public final SpaceSettings settings = new SpaceSettings();
  public final BroadcastReceiver receiver = new EventReceiver(this, 3);
  public NotificationBuilder notificationBuilder;
  public NotificationManager notificationManager;
  public View view;

  public SpaceButtonController(Context context, Service service, SpaceButtonCallback callback,
      WindowManager.LayoutParams params) {
    this.context = context;
    this.service = service;
    this.callback = callback;
    this.params = params;
  }

  public void setupView(View overlayView) {
    view = overlayView;
    // An unset x puts the button at the left edge: on a 1080-pixel-wide screen, x becomes -540.
    if (params.x == 0) params.x = -screenWidth() / 2;
  }

  /** Snaps the button to the nearer side edge and re-lays it. */
  public void refresh() {
    int half = screenWidth() / 2;
    // A button exactly in the middle snaps left.
    boolean left = params.x <= 0;
    params.x = left ? -half : half;
    // A quarter of the button's width pads the side facing the screen edge: a 120-pixel button
    // gets 30.
    int pad = view.getWidth() / 4;
    callback.animatePadding(0.7f, left ? pad : 0, 0, left ? 0 : pad, 0);
    // Re-lays the window only while the view is attached, since WindowManager rejects updates for
    // a detached view.
    if (view.getParent() != null) context.getSystemService(WindowManager.class).updateViewLayout(view, params);
  }

  public void openMenu(boolean toolMode) {
    context.startService(new Intent(context, FSpaceMenu.class)
        .putExtra("package", settings.packageName).putExtra("toolMode", toolMode));
  }

  private int screenWidth() {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    return metrics.widthPixels;
  }
}
