package com.applovin.mediation;

/** Stand-in for AppLovin MAX (an ad service, not rebuilt here): the ad a listener hears about. */
public interface MaxAd {
  String getAdUnitId();
}
