package handlers;

import android.content.Context;
import android.view.View;

import com.android.volley.Response;
import com.elnerix.gvortex.SpaceVortex;

import java.util.Map;

/** The sync server's answer for an app: kept in the booster's cache; the sync view goes. */
public class SyncResponseListener implements Response.Listener<String> {
  public final SpaceVortex vortex;
  public final String packageName;
  public final Map adData;

  public SyncResponseListener(SpaceVortex vortex, Context context, String packageName, Map adData) {
    this.vortex = vortex;
    this.packageName = packageName;
    this.adData = adData;
  }

  @Override
  public void onResponse(String response) {
    adData.put("data", response);
    vortex.adCache.put(packageName, adData);
    vortex.syncView.setVisibility(View.GONE);
  }
}
