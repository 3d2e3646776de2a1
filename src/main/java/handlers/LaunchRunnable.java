/*
 * Runs the last step of the launch overlay: it plays the swoosh and starts the scale-up animation.
 * When the animation ends, it removes the overlay window and frees the sound pool. If float launch
 * is on, it starts FSpaceButton, then opens the selected app through RefreshActivity.
 */
package handlers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.media.SoundPool;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.elnerix.gvortex.SpaceVortex;
import com.elnerix.gvortex.service.FSpaceButton;

/**
 * The launch overlay's second step: the swoosh plays and the light grows; then the overlay goes and the
 * selected app opens (with its game panel when float launch is on).
 */
public class LaunchRunnable implements Runnable {
  public final SpaceVortex vortex;
  public final SoundPool soundPool;
  public final int soundId;
  public final AnimatorSet scaleUp;
  public final WindowManager windowManager;

  public LaunchRunnable(SpaceVortex vortex, SoundPool soundPool, int soundId, AnimatorSet scaleUp,
      AnimatorSet slideUp, RelativeLayout launchLayout, WindowManager windowManager) {
    this.vortex = vortex;
    this.soundPool = soundPool;
    this.soundId = soundId;
    this.scaleUp = scaleUp;
    this.windowManager = windowManager;
  }

  @Override
  public void run() {
    // Plays once at full volume on both channels, with priority 1, loop 0 (no repeat) and normal
    // rate.
    soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
    // The listener is added before start(), so the end callback cannot be missed.
    scaleUp.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        // removeView throws for a view that is not attached, so the flag guards it; clearing the
        // flag lets a later launch add the overlay again.
        if (vortex.overlayAdded) {
          windowManager.removeView(vortex.launchView);
          vortex.overlayAdded = false;
        }
        soundPool.release();
        String game = vortex.selectedPackage;
        // With nothing stored, float launch counts as on; this matches CheckRouter's default for
        // switch 0.
        if (vortex.prefs.getBoolean(game + ":fLaunch", true)) {
          ContextCompat.startForegroundService(vortex, new Intent(vortex, FSpaceButton.class).putExtra("package", game));
        }
        ClickAction.openSelectedApp(vortex);
      }
    });
    scaleUp.start();
  }
}
