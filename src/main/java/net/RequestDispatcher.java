/*
 * Lazily builds a single Volley queue backed by a disk cache and a plain HTTP stack, started once;
 * every dispatcher instance enqueues into that same queue.
 */
package net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/** The app's request queue (one Volley queue for the whole app). */
public class RequestDispatcher {
  private static RequestQueue shared;
  public final RequestQueue queue;

  public RequestDispatcher(Context context) {
    queue = queue(context);
  }

  /**
   * Synchronized so two first calls cannot build two queues; only the first caller's context is
   * used, and only for the application cache directory.
   */
  public static synchronized RequestQueue queue(Context context) {
    if (shared == null) {
      File cache = new File(context.getApplicationContext().getCacheDir(), "volley");
      shared = new RequestQueue(new DiskBasedCache(cache), new BasicNetwork(new HurlStack()));
      shared.start();
    }
    return shared;
  }

  public void enqueue(Request<?> request) {
    queue.add(request);
  }
}
