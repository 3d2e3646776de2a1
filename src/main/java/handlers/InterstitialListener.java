/*
 * Reloads the interstitial after each dismissal so that a fresh one is ready; load and display
 * events are ignored.
 */
package handlers;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.elnerix.gvortex.SpaceVortex;

/** The interstitial: once shown, the next one loads. */
public class InterstitialListener implements MaxAdListener {
  public final SpaceVortex vortex;

  public InterstitialListener(SpaceVortex vortex) {
    this.vortex = vortex;
  }

  @Override public void onAdLoaded(MaxAd ad) {}

  @Override public void onAdDisplayed(MaxAd ad) {}

  /**
   * Fires after the user closes the ad, once the used ad can be replaced.
   */
  @Override
  public void onAdHidden(MaxAd ad) {
    vortex.interstitialAd.loadAd();
  }
}
