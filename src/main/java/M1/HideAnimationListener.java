package M1;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.elnerix.gvortex.service.FSpaceButton;

/** When the panel button's icon has shrunk away, it is hidden. */
public class HideAnimationListener extends AnimatorListenerAdapter {
  public final FSpaceButton service;

  public HideAnimationListener(FSpaceButton service) {
    this.service = service;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    service.toggleIcon.setVisibility(View.GONE);
  }
}
