package handlers;

import android.content.Context;

import com.android.volley.toolbox.StringRequest;
import com.applovin.exoplayer2.a.u_2;
import com.applovin.impl.mediation.debugger.ui.a.g_2;

import config.AppConfig;

import java.util.Map;

/** Fetches an app's data from the sync server (the "sync_api" setting followed by the package name). */
public class SyncRequest extends StringRequest {
  public SyncRequest(String packageName, g_2 onSuccess, u_2 onError, Map adData, Context context, int method) {
    super(method, AppConfig.setting(context, "sync_api", "https://sync.gvortex.invalid/apps/") + packageName,
        onSuccess, onError);
    setShouldCache(false);
  }
}
