package com.unity3d.ads;

import android.content.Context;

/**
 * Stand-in for the Unity Ads SDK, an ad service: initialize starts at once and tells the listener so.
 */
public final class UnityAds {
  private UnityAds() {}

  public static void initialize(Context context, String gameId, boolean testMode,
      IUnityAdsInitializationListener listener) {
    if (listener != null) listener.onInitializationComplete();
  }
}
