package com.unity3d.ads;

/** Stand-in for the Unity Ads SDK's initialization listener (see UnityAds). */
public interface IUnityAdsInitializationListener {
  void onInitializationComplete();
}
