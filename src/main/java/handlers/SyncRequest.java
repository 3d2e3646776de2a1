package handlers;

import android.content.Context;

import com.android.volley.toolbox.StringRequest;

import config.AppConfig;

import java.util.Map;

/** Fetches an app's data from the sync server (the "sync_api" setting followed by the package name). */
public class SyncRequest extends StringRequest {
  public SyncRequest(String packageName, SyncResponseListener onSuccess, SyncErrorListener onError, Map adData, Context context, int method) {
    super(method, AppConfig.setting(context, "sync_api", "https://sync.gvortex.invalid/apps/") + packageName,
        onSuccess, onError);
    setShouldCache(false);
  }
}
