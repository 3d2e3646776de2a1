package com.applovin.mediation;

/** Stand-in for AppLovin MAX (see MaxAd): also hears the reward. */
public interface MaxRewardedAdListener extends MaxAdListener {
  void onUserRewarded(MaxAd ad, MaxReward reward);
}
