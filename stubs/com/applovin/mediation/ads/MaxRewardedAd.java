package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;

/**
 * Stand-in for AppLovin MAX's rewarded ad, an ad service: one per ad unit; it loads and shows at once, and the
 * user is rewarded, telling the listener that the code registers.
 */
public class MaxRewardedAd {
  private static final HashMap<String, MaxRewardedAd> instances = new HashMap<>();

  private final MaxAd ad = new MaxAd() {};
  public MaxRewardedAdListener listener;
  public boolean ready;

  private MaxRewardedAd(String adUnitId) {}

  public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
    return instances.computeIfAbsent(adUnitId, MaxRewardedAd::new);
  }

  public void setListener(MaxRewardedAdListener listener) {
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
    listener.onUserRewarded(ad, new MaxReward() {});
    listener.onAdHidden(ad);
  }
}
