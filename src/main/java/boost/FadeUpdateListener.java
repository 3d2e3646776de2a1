package boost;

import android.animation.ValueAnimator;

/** Calls the end action once, when the fade reaches its end. */
public class FadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  public final EndAction endAction;
  public boolean ended;

  public FadeUpdateListener(EndAction endAction) {
    this.endAction = endAction;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animator) {
    if (!ended && animator.getAnimatedFraction() >= 1f) {
      ended = true;
      endAction.onEnd();
    }
  }
}
