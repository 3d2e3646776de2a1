package state;

import com.elnerix.gvortex.GvrActivity;

import storage.KeyValueStore;

import client.AppClient;

import config.AppConfig;

/** The main screen's shared state: its store, request client and configuration. */
public class AppState {
  public final KeyValueStore preferences;
  public final AppClient client;
  public final AppConfig config;

  public AppState(GvrActivity activity) {
    preferences = new KeyValueStore(activity, "DataStorage");
    client = new AppClient(activity, 9);
    config = new AppConfig(activity, false);
  }
}
