package anim;

import android.animation.AnimatorSet;

/** Starts the animator set it holds (id 13), posted once the animated background has gone. */
public class AnimatorStartRunnable implements Runnable {
  public final AnimatorSet animatorSet;
  public final int id;

  public AnimatorStartRunnable(AnimatorSet animatorSet, int id) {
    this.animatorSet = animatorSet;
    this.id = id;
  }

  @Override
  public void run() {
    animatorSet.start();
  }
}
