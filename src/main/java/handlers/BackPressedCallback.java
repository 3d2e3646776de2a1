/*
 * Handles back itself: on any page but page 1 it switches the pager to page 1; on page 1 it
 * finishes the activity.
 */
package handlers;

import androidx.activity.OnBackPressedCallback;

import com.elnerix.gvortex.GvrActivity;

/** Back goes to the games page first, then leaves. */
public class BackPressedCallback extends OnBackPressedCallback {
  public final GvrActivity activity;

  public BackPressedCallback(GvrActivity activity) {
    // Passing true enables the callback from the start, so it takes every back press.
    super(true);
    this.activity = activity;
  }

  @Override
  public void handleOnBackPressed() {
    if (activity.pager.getCurrentItem() != 1) {
      activity.pager.setCurrentItem(1);
    } else {
      activity.finish();
    }
  }
}
