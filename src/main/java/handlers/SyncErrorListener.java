package handlers;

import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elnerix.gvortex.SpaceVortex;

import java.util.Map;

/** The sync request failed (id 3): the sync view goes and the app keeps what it has. */
public class SyncErrorListener implements Response.ErrorListener {
  public final SpaceVortex vortex;
  public final String packageName;

  public SyncErrorListener(SpaceVortex vortex, String packageName, Map adData, int id) {
    this.vortex = vortex;
    this.packageName = packageName;
  }

  @Override
  public void onErrorResponse(VolleyError error) {
    Log.w("GVortex", "sync failed for " + packageName, error);
    vortex.syncView.setVisibility(View.GONE);
  }
}
