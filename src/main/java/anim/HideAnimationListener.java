package anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import core.Initializer;

/** At the end of the initialiser's animation, stops listening for its broadcast. */
public class HideAnimationListener extends AnimatorListenerAdapter {
  public final Initializer initializer;

  public HideAnimationListener(Initializer initializer) {
    this.initializer = initializer;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    initializer.context.unregisterReceiver(initializer.receiver);
  }
}
