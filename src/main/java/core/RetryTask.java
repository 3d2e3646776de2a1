/*
 * Resends a failed request after a delay that grows with each attempt; once MAX_RETRIES sends are
 * spent, the handler is told instead. Starting from 0 attempts, the waits are 1000, 2000 and 3000
 * ms, and the fourth failure calls onRetriesSpent.
 */
package core;

import android.os.Handler;
import android.os.Looper;

import client.AppClient;

import handlers.TimeResultHandler;

import requests.ApiRequest;

/** Sends a failed request again, a little later each time; when the retries are spent the handler is told. */
public class RetryTask implements Runnable {
  public static final int MAX_RETRIES = 3;
  public static final long RETRY_DELAY_MS = 1000;

  public final AppClient client;
  public final TimeResultHandler handler;
  public int attempts;
  public ApiRequest failed;

  public RetryTask(AppClient client, int attempts, TimeResultHandler handler) {
    this.client = client;
    this.attempts = attempts;
    this.handler = handler;
  }

  public void retry(ApiRequest request) {
    if (attempts >= MAX_RETRIES) {
      handler.onRetriesSpent();
      return;
    }
    attempts++;
    failed = request;
    new Handler(Looper.getMainLooper()).postDelayed(this, RETRY_DELAY_MS * attempts);
  }

  @Override
  public void run() {
    // Sends a new request with the failed request's URL and the same success and failure
    // listeners, so a further error comes back through retry.
    client.queue.enqueue(new ApiRequest(failed.getUrl(), failed.success, failed.failure));
  }
}
