package anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.elnerix.gvortex.service.FBoosting;

import s2.DeviceStats;

/** The first bar has reached half (id 4): it fills the rest of the way. */
public class ProgressAnimationListener extends AnimatorListenerAdapter {
  public final FBoosting service;
  public final int id;

  public ProgressAnimationListener(FBoosting service, int id) {
    this.service = service;
    this.id = id;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    if (id == 4) DeviceStats.animateProgress(service.firstBar, 100f, 900, false, null);
  }
}
