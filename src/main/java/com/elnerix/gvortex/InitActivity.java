/*
 * Runs while server time is still unknown. It builds the config, a client, and a store whose name
 * comes from the config. It then records the start time under "timeStartAdsUnity" in
 * "DataStorage", queues a time request for the device's default time zone, and starts Unity Ads
 * initialization. Success goes to a TimeResultHandler that shares the "DataStorage" store. Failure
 * goes to a RetryTask built over the same client, the same handler and initialState.
 */
package com.elnerix.gvortex;

import config.AppConfig;

import requests.ApiRequest;

import android.os.Bundle;
import android.os.SystemClock;
import android.widget.ProgressBar;

import handlers.AdsInitListener;
import handlers.TimeResultHandler;

import com.unity3d.ads.UnityAds;

import storage.KeyValueStore;

import client.AppClient;

import base.BaseActivity;

import java.util.TimeZone;

import core.FailureListener;
import core.RetryTask;
import core.SuccessListener;

public class InitActivity extends BaseActivity {

// ---------------------------------------------------------------------------------------------------------------------------------
//
// |- DECLARATIONS --------------------------------------------------------------------------------------------------------------|
//
// ---------------------------------------------------------------------------------------------------------------------------------

  public AppConfig appConfig;
  public AppClient requestQueue;
  public ProgressBar progressBar;
  public KeyValueStore storage;

// ---------------------------------------------------------------------------------------------------------------------------------
//
// |- CREATION LIFECYCLE --------------------------------------------------------------------------------------------------------|
//
// ---------------------------------------------------------------------------------------------------------------------------------
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_init);

    appConfig = new AppConfig(this, false);
    requestQueue = new AppClient(this, 9);
    progressBar = findViewById(R.id.pg_bar);
    // The store name is produced by appConfig.decode, so it is known only at run time.
    storage = new KeyValueStore(this, appConfig.decode("14XXgNeP17DXq9eu153Xo9eh"));
    KeyValueStore timeStorage = new KeyValueStore(this, "DataStorage");
    // elapsedRealtime counts from boot, including deep sleep, and does not move when the wall
    // clock is changed. It is saved before the request is queued, so it precedes any response.
    timeStorage.put(SystemClock.elapsedRealtime(), "timeStartAdsUnity");

    AppClient timeApiService = new AppClient(this, 8);
    TimeResultHandler timeResultHandler = new TimeResultHandler(this, timeStorage);
    RetryTask timeRequestListener = new RetryTask(timeApiService, InitActivity.initialState, timeResultHandler);
    String timezoneId = TimeZone.getDefault().getID();
    // The zone ID is appended straight to the "time_api" setting or its default, so the base has
    // to end with "/". Zone "Europe/Paris" yields the base followed by "Europe/Paris".
    String requestUrl = AppConfig.setting(this, "time_api", "http://worldtimeapi.org/api/timezone/") + timezoneId;
    ApiRequest timeRequest = new ApiRequest(requestUrl, new SuccessListener(timeResultHandler, 0), new FailureListener(timeRequestListener, 0));
    timeApiService.queue.enqueue(timeRequest);

    UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", false, new AdsInitListener());
  }

  /**
   * Passed as the second argument to RetryTask.
   */
  public static final int initialState = 0;
}
