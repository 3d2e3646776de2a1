package com.applovin.mediation;

/** Stand-in for AppLovin MAX (see MaxAd): why an ad failed. */
public interface MaxError {
  String getMessage();
}
