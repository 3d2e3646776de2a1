package com.applovin.mediation;

/** Stand-in for AppLovin MAX (see MaxAd): hears an ad's life. */
public interface MaxAdListener {
  void onAdLoaded(MaxAd ad);

  void onAdDisplayed(MaxAd ad);

  void onAdHidden(MaxAd ad);
}
