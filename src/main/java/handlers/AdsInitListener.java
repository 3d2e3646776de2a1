package handlers;

import android.util.Log;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;

/** Logs how the ads SDK's start went. */
public class AdsInitListener implements IUnityAdsInitializationListener {
  @Override
  public void onInitializationComplete() {
    Log.i("GVortex", "ads ready");
  }

  @Override
  public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
    Log.w("GVortex", "ads failed to start: " + error + " " + message);
  }
}
