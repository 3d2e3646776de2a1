/*
 * Routes a Volley error by id: id 0 hands the request to a RetryTask, and any other id logs it.
 */
package core;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import requests.ApiRequest;

/** The error of a request; the id picks what takes it. */
public class FailureListener implements Response.ErrorListener {
  public final Object host;
  public final int id;
  /**
   * Must be set before an error arrives, because both branches read it.
   */
  public ApiRequest request;

  public FailureListener(Object host, int id) {
    this.host = host;
    this.id = id;
  }

  @Override
  public void onErrorResponse(VolleyError error) {
    switch (id) {
      case 0:
        ((RetryTask) host).retry(request);
        break;
      default:
        Log.w("GVortex", "request failed: " + request.getUrl(), error);
    }
  }
}
