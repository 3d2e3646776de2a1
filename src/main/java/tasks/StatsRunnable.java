package tasks;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.elnerix.gvortex.service.FInformation;
import com.elnerix.gvortex.service.PingForegroundService;

import config.AppConfig;

import java.util.function.LongConsumer;

import net.RequestDispatcher;

/**
 * Periodic work of the overlays: 28 refreshes the information panel every second; 29 keeps the connection
 * warm for the ping stabilizer with a small request every few seconds (to the "ping_api" setting).
 */
public class StatsRunnable implements Runnable {
  public static final long STATS_PERIOD_MS = 1000;
  public static final long PING_PERIOD_MS = 5000;

  public final Object host;
  public final int id;

  public StatsRunnable(Object host, int id) {
    this.host = host;
    this.id = id;
  }

  @Override
  public void run() {
    if (id == 28) {
      if (!FInformation.isRunning) return;
      FInformation panel = (FInformation) host;
      panel.updateStats();
      panel.handler.postDelayed(this, STATS_PERIOD_MS);
    } else if (id == 29) {
      PingForegroundService service = (PingForegroundService) host;
      ping(service, ms -> { }, error -> Log.w("GVortex", "ping failed", error));
      service.handler.postDelayed(this, PING_PERIOD_MS);
    }
  }

  /** A small request to the "ping_api" setting; the answer's round trip goes to onAnswer, in milliseconds. */
  public static void ping(Context context, LongConsumer onAnswer, Response.ErrorListener onError) {
    String address = AppConfig.setting(context, "ping_api", "http://connectivitycheck.gstatic.com/generate_204");
    long sent = SystemClock.elapsedRealtime();
    StringRequest ping = new StringRequest(Request.Method.GET, address,
        answer -> onAnswer.accept(SystemClock.elapsedRealtime() - sent), onError);
    ping.setShouldCache(false);
    new RequestDispatcher(context).enqueue(ping);
  }
}
