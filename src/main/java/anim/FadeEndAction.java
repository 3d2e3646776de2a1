package anim;

import boost.EndAction;

/** The end of the boost overlay's fade-in (id 17): the overlay stays, nothing more to do. */
public class FadeEndAction implements EndAction {
  public final int id;

  public FadeEndAction(int id) {
    this.id = id;
  }

  @Override
  public void onEnd() {}
}
