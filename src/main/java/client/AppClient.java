package client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import config.AppConfig;

import core.FailureListener;
import core.SuccessListener;

import java.util.TimeZone;

import net.RequestDispatcher;

import requests.ApiRequest;

/** A client of the app's request queue: id 8 asks the time API, id 9 is the general client. */
public class AppClient {
  public final Context context;
  public final int id;
  public final RequestDispatcher queue;

  public AppClient(Context context, int id) {
    this.context = context;
    this.id = id;
    this.queue = new RequestDispatcher(context);
  }

  /** The daily sync: asks the time API again after delayMs and keeps the answer in ServerTime. */
  public void update(int delayMs, boolean fresh) {
    String url = AppConfig.setting(context, "time_api", "http://worldtimeapi.org/api/timezone/")
        + TimeZone.getDefault().getID();
    new Handler(Looper.getMainLooper()).postDelayed(() -> {
      ApiRequest request = new ApiRequest(url, new SuccessListener(this, 1), new FailureListener(this, 1));
      request.setShouldCache(!fresh);
      queue.enqueue(request);
    }, delayMs);
  }
}
