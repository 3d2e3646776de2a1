package s2;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

/** The device's battery figures, and the small animations of the overlays. */
public final class DeviceStats {
  private DeviceStats() {}

  private static Intent battery(Context context) {
    return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
  }

  /** Battery level in percent (0 when unknown). */
  public static int getBatteryLevel(Context context) {
    Intent battery = battery(context);
    if (battery == null) return 0;
    int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
    return scale <= 0 ? 0 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale;
  }

  /** Battery temperature in °C. */
  public static float getTemperature(Context context) {
    Intent battery = battery(context);
    return battery == null ? 0f : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
  }

  public static void animateAlpha(View view, float from, float to, int durationMs) {
    ObjectAnimator.ofFloat(view, "alpha", from, to).setDuration(durationMs).start();
  }

  /** Animates the view's width to px; the listener (may be null) hears the animation. */
  public static void animateWidth(View view, int px, Animator.AnimatorListener listener) {
    ValueAnimator animator = ValueAnimator.ofInt(Math.max(view.getWidth(), 0), px).setDuration(200);
    animator.addUpdateListener(a -> {
      ViewGroup.LayoutParams params = view.getLayoutParams();
      params.width = (Integer) a.getAnimatedValue();
      view.setLayoutParams(params);
    });
    if (listener != null) animator.addListener(listener);
    animator.start();
  }

  /** Animates the bar's progress to target (from 0 when fromZero); the listener hears the animation. */
  public static void animateProgress(ProgressBar bar, float target, int durationMs, boolean fromZero,
      Animator.AnimatorListener listener) {
    ObjectAnimator animator = ObjectAnimator.ofInt(bar, "progress", fromZero ? 0 : bar.getProgress(), (int) target);
    animator.setDuration(durationMs);
    animator.setInterpolator(new DecelerateInterpolator());
    if (listener != null) animator.addListener(listener);
    animator.start();
  }
}
