/*
 * Plays a short boost animation over other apps. onCreate inflates the boosting layout and fades
 * it in, then shifts three progress bars down and adds the layout as a full-screen overlay that
 * takes no focus. It then animates the first bar to 50 and schedules four BoostStep runnables at
 * 100, 200, 300 and 1700 ms. Each start command shows a 1700 ms OverlayToast naming the app read
 * from the "data" extra. isRunning is true from onCreate until onDestroy.
 */
package com.elnerix.gvortex.service;

import anim.FadeEndAction;
import anim.ProgressAnimationListener;

import display.CutoutHelper;

import android.animation.ObjectAnimator;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.elnerix.gvortex.R;

import storage.KeyValueStore;

import boost.BoostStep;
import boost.EndAction;
import boost.FadeUpdateListener;

import s2.DeviceStats;

import core.OverlayToast;
import core.ToastQueue;

public class FBoosting extends Service {

// ---------------------------------------------------------------------------------------------------------------------------------
//
// |- DECLARATIONS --------------------------------------------------------------------------------------------------------------|
//
// ---------------------------------------------------------------------------------------------------------------------------------

  public static boolean isRunning = false;
  public LinearLayout overlayLayout;
  public WindowManager windowManager;
  public WindowManager.LayoutParams overlayParams;

  public FrameLayout frame;
  public ProgressBar firstBar, secondBar, thirdBar;

// ---------------------------------------------------------------------------------------------------------------------------------
//
// |- SYSTEM DEFAULTS LIFECYCLE -------------------------------------------------------------------------------------------------|
//
// ---------------------------------------------------------------------------------------------------------------------------------

  @Override
  public final IBinder onBind(Intent intent) {
    // Returning null means the service can only be started, never bound.
    return null;
  }

  @Override
  public final void onCreate() {
    super.onCreate();
    isRunning = true;

    windowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);

    overlayLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.boosting_view, null);
    // Fades from the layout's current alpha to fully opaque over 500 ms, with FadeEndAction(17) as
    // the end action.
    fadeView(overlayLayout, overlayLayout.getAlpha(), 1.0f, 500, new FadeEndAction(17));
    frame = overlayLayout.findViewById(R.id.frame);
    firstBar = overlayLayout.findViewById(R.id.fBar);
    secondBar = overlayLayout.findViewById(R.id.sBar);
    thirdBar = overlayLayout.findViewById(R.id.tBar);
    // Each bar is moved down by six times margin_6. A margin_6 of 12 px gives 72 px.
    firstBar.setTranslationY(getResources().getDimensionPixelSize(R.dimen.margin_6) * 6);
    secondBar.setTranslationY(getResources().getDimensionPixelSize(R.dimen.margin_6) * 6);
    thirdBar.setTranslationY(getResources().getDimensionPixelSize(R.dimen.margin_6) * 6);

    overlayParams = new WindowManager.LayoutParams();
    // An application-overlay window needs the draw-over-other-apps permission, and addView throws
    // without it.
    overlayParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
    overlayParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
    // Cutout handling is applied only on API 28 and up, where display cutouts exist in the window
    // API.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) CutoutHelper.applyCutoutMode(overlayParams);
    overlayParams.format = PixelFormat.TRANSLUCENT;
    overlayParams.width = WindowManager.LayoutParams.MATCH_PARENT;
    overlayParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    overlayParams.gravity = Gravity.CENTER;
    overlayParams.x = 0;
    overlayParams.y = 0;

    windowManager.addView(overlayLayout, overlayParams);

    DeviceStats.animateProgress(firstBar, 50.0f, 300, false, new ProgressAnimationListener(this, 4));
    // The delays all count from now, so steps 0 to 2 run 100 ms apart. Step 3 runs at 1700 ms, the
    // same length as the toast.
    new Handler().postDelayed(new BoostStep(this, 0), 100);
    new Handler().postDelayed(new BoostStep(this, 1), 200);
    new Handler().postDelayed(new BoostStep(this, 2), 300);
    new Handler().postDelayed(new BoostStep(this, 3), 1700);
  }

// ---------------------------------------------------------------------------------------------------------------------------------
//
// |- USER-DEFINED LIFECYCLE ----------------------------------------------------------------------------------------------------|
//
// ---------------------------------------------------------------------------------------------------------------------------------

  @Override
  public final void onDestroy() {
    super.onDestroy();
    isRunning = false;
    // The view is removed only while attached, so onDestroy does not throw when addView never
    // succeeded or the view is already gone.
    if (overlayLayout != null && overlayLayout.isAttachedToWindow()) windowManager.removeView(overlayLayout);
  }

  public static void fadeView(View view, float startAlpha, float endAlpha, int duration, EndAction endAction) {
    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", startAlpha, endAlpha);
    alphaAnimator.setDuration(duration);
    alphaAnimator.setInterpolator(new DecelerateInterpolator());
    alphaAnimator.start();
    // FadeUpdateListener receives the animator's frame updates and is built with endAction, so the
    // caller's EndAction decides what happens as the fade ends.
    alphaAnimator.addUpdateListener(new FadeUpdateListener(endAction));
  }

  @Override
  public final int onStartCommand(Intent intent, int flags, int startId) {

    // The "data" extra is parsed into a KeyValueStore. The package falls back to "com.null" and
    // the name to "App", so with no name the text reads "App is Optimized, Enjoy!".
    KeyValueStore data = new KeyValueStore(intent.getStringExtra("data"));
    String appPackage = (String) data.get("com.null", "package");
    Object appName = data.get("App", "appName");
    String title = "Optimized";

    String desc = String.format("%s is Optimized, Enjoy!", appName);

    ToastQueue.show(new OverlayToast(this, title, desc, 1700));

    // If the process is killed, the service is not recreated until another start command arrives.
    return START_NOT_STICKY;
  }
}
