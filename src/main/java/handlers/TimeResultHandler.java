package handlers;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.elnerix.gvortex.GvrActivity;
import com.elnerix.gvortex.InitActivity;

import storage.KeyValueStore;

import core.ServerTime;

import org.json.JSONException;
import org.json.JSONObject;

/** Takes the time API's answer: stores the time and goes on to the main screen; or tells the user it failed. */
public class TimeResultHandler {
  public final InitActivity activity;
  public final KeyValueStore storage;

  public TimeResultHandler(InitActivity activity, KeyValueStore storage) {
    this.activity = activity;
    this.storage = storage;
  }

  /** The server time in milliseconds, from the answer's "unixtime" (seconds). */
  public static long parse(String json) {
    try {
      return new JSONObject(json).getLong("unixtime") * 1000L;
    } catch (JSONException e) {
      throw new IllegalArgumentException("no unixtime in the answer", e);
    }
  }

  public void onTime(String response) {
    long serverTime = parse(response);
    ServerTime.set(serverTime);
    storage.put(serverTime, "serverTime");
    activity.progressBar.setVisibility(View.GONE);
    activity.startActivity(new Intent(activity, GvrActivity.class));
    activity.finish();
  }

  public void onRetriesSpent() {
    activity.progressBar.setVisibility(View.GONE);
    Toast.makeText(activity, "The time could not be synced. Check the connection and open the app again.",
        Toast.LENGTH_LONG).show();
  }
}
