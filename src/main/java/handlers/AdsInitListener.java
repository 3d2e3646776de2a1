package handlers;

import android.util.Log;

import com.unity3d.ads.IUnityAdsInitializationListener;

/** Logs how the ads SDK's start went. */
public class AdsInitListener implements IUnityAdsInitializationListener {
  @Override
  public void onInitializationComplete() {
    Log.i("GVortex", "ads ready");
  }
}
