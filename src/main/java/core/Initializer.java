package core;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;

import anim.HideAnimationListener;

import com.elnerix.gvortex.GvrActivity;

import storage.KeyValueStore;

import events.InitCallback;

import receiver.EventReceiver;

/**
 * Refreshes the part of the main screen named by mode (1 the games page, 2 the setup page): start announces
 * it on "axcore.broadcast.INITIALIZER", its receiver reloads the page and fades it back in, and the end of
 * that animation finishes the run.
 */
public class Initializer {
  public static final int GAMES = 1;
  public static final int SETUP = 2;

  public final Context context;
  public final InitCallback callback;
  public final EventReceiver receiver;
  public int mode;
  public KeyValueStore preferences;
  public HideAnimationListener endListener;

  public Initializer(Context context, InitCallback callback) {
    this.context = context;
    this.callback = callback;
    this.receiver = new EventReceiver(this, 0);
  }

  public void start(HideAnimationListener endListener) {
    this.endListener = endListener;
    context.sendBroadcast(new Intent("axcore.broadcast.INITIALIZER").setPackage(context.getPackageName())
        .putExtra("mode", mode));
  }

  /** Called by the receiver: reloads the page of this mode and fades it in. */
  public void run(int mode) {
    GvrActivity activity = (GvrActivity) context;
    if (mode == GAMES) activity.secondPageFragment.refresh();
    if (mode == SETUP) activity.thirdPageFragment.refresh();
    ValueAnimator fade = ValueAnimator.ofFloat(0.4f, 1f).setDuration(250);
    fade.addUpdateListener(a -> activity.pager.setAlpha((Float) a.getAnimatedValue()));
    fade.addListener(endListener);
    fade.start();
  }
}
