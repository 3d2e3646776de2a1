package com.applovin.mediation;

/** Stand-in for AppLovin MAX, an ad service: the ad a listener hears about. */
public interface MaxAd {
}
