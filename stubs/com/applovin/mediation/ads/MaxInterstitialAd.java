package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

/**
 * Stand-in for AppLovin MAX's interstitial ad, an ad service: it loads and shows at once, telling the listener
 * that the code registers.
 */
public class MaxInterstitialAd {
  private final MaxAd ad = new MaxAd() {};
  public MaxAdListener listener;
  public boolean ready;

  public MaxInterstitialAd(String adUnitId, Activity activity) {}

  public void setListener(MaxAdListener listener) {
    this.listener = listener;
  }

  public void loadAd() {
    ready = true;
    if (listener != null) listener.onAdLoaded(ad);
  }

  public boolean isReady() {
    return ready;
  }

  public void showAd() {
    ready = false;
    if (listener == null) return;
    listener.onAdDisplayed(ad);
    listener.onAdHidden(ad);
  }
}
