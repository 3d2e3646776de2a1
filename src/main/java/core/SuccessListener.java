package core;

import com.android.volley.Response;

import handlers.TimeResultHandler;

/** The answer of a request; the id picks what takes it. */
public class SuccessListener implements Response.Listener<String> {
  public final Object host;
  public final int id;

  public SuccessListener(Object host, int id) {
    this.host = host;
    this.id = id;
  }

  @Override
  public void onResponse(String response) {
    switch (id) {
      case 0:
        ((TimeResultHandler) host).onTime(response);
        break;
      case 1:
        // the daily sync of the time (AppClient.update)
        ServerTime.set(TimeResultHandler.parse(response));
        break;
    }
  }
}
