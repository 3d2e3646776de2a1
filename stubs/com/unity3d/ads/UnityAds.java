package com.unity3d.ads;

import android.content.Context;

/**
 * Stand-in for the Unity Ads SDK (not served by the registries here): an ad service is not rebuilt.
 * initialize starts at once and tells the listener so.
 */
public final class UnityAds {
  public enum UnityAdsInitializationError { INTERNAL_ERROR }

  private UnityAds() {}

  public static void initialize(Context context, String gameId, boolean testMode,
      IUnityAdsInitializationListener listener) {
    if (listener != null) listener.onInitializationComplete();
  }
}
