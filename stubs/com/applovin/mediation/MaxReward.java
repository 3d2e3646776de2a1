package com.applovin.mediation;

/** Stand-in for AppLovin MAX (see MaxAd): the reward of a rewarded ad. */
public interface MaxReward {
}
