package listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.elnerix.gvortex.service.FSpaceMenu;

/** When the game menu's panels have slid out (id 7), the menu closes. */
public class SlideEndListener extends AnimatorListenerAdapter {
  public final FSpaceMenu menu;
  public final int id;

  public SlideEndListener(FSpaceMenu menu, int id) {
    this.menu = menu;
    this.id = id;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    menu.stopSelf();
  }
}
