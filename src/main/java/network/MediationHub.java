package network;

import android.content.Context;

import handlers.SyncRequest;

import net.RequestDispatcher;

/** The booster's access to the app's request queue (the one of net.RequestDispatcher). */
public class MediationHub {
  private static MediationHub instance;
  public final RequestDispatcher dispatcher;

  private MediationHub(Context context) {
    dispatcher = new RequestDispatcher(context);
  }

  public static synchronized MediationHub getInstance(Context context) {
    if (instance == null) instance = new MediationHub(context);
    return instance;
  }

  public void add(SyncRequest request) {
    dispatcher.enqueue(request);
  }
}
