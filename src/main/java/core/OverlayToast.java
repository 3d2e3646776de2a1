/*
 * Shows a title and a description in a window drawn over other apps; ToastQueue calls show and
 * then hide once the duration has passed. Each show inflates a new view and keeps it in view for
 * hide.
 */
package core;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnerix.gvortex.R;

/** A toast drawn over other apps: a title and a description, shown for durationMs. */
public class OverlayToast {
  public final Context context;
  public final String title;
  public final String description;
  public final int durationMs;
  public View view;

  public OverlayToast(Context context, String title, String description, int durationMs) {
    this.context = context;
    this.title = title;
    this.description = description;
    this.durationMs = durationMs;
  }

  public void show() {
    view = LayoutInflater.from(context).inflate(R.layout.overlay_toast, null);
    ((TextView) view.findViewById(R.id.toast_title)).setText(title);
    ((TextView) view.findViewById(R.id.toast_text)).setText(description);
    // TYPE_APPLICATION_OVERLAY needs the draw-over-other-apps permission. The not-focusable and
    // not-touchable flags let keys and touches pass through to the app beneath.
    WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
        PixelFormat.TRANSLUCENT);
    params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    context.getSystemService(WindowManager.class).addView(view, params);
  }

  public void hide() {
    // The parent check skips removal when the view was never added or is already gone, because
    // removing a detached view throws.
    if (view != null && view.getParent() != null) context.getSystemService(WindowManager.class).removeView(view);
  }
}
