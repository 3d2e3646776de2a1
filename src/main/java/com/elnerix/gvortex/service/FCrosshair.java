/*
 * Draws a configurable crosshair image in a small overlay window centred on screen that ignores
 * all touches. onCreate builds a Controller tied to this service and fills its colour list with 17
 * hex colours and its shape list with 8 drawables. It publishes both lists through
 * CrosshairDefaults and adds the window. Each start command merges intent extras over stored
 * preferences into the static CrosshairDefaults fields, then applies shape, colour, size,
 * rotation, opacity and offset. Finally it schedules a SettingsSaver one second later, cancelling
 * anything still pending on the controller's handler.
 */
package com.elnerix.gvortex.service;

import control.Controller;

import display.CutoutHelper;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnerix.gvortex.R;

import storage.KeyValueStore;

import java.util.ArrayList;

import crosshair.CrosshairColor;
import crosshair.CrosshairDefaults;
import crosshair.CrosshairShape;

import persist.SettingsSaver;

import callback.CrosshairListener;

public class FCrosshair extends Service implements CrosshairListener {

// ---------------------------------------------------------------------------------------------------------------------------------
//
// |- DECLARATIONS --------------------------------------------------------------------------------------------------------------|
//
// ---------------------------------------------------------------------------------------------------------------------------------

  public static boolean isRunning = false;
  public WindowManager windowManager;
  public ImageView crosshairImage;
  public View rootView;
  public WindowManager.LayoutParams overlayParams;

  public Controller crosshairController;

// ---------------------------------------------------------------------------------------------------------------------------------
//
// |- SYSTEM DEFAULTS LIFECYCLE -------------------------------------------------------------------------------------------------|
//
// ---------------------------------------------------------------------------------------------------------------------------------

  @Override
  public final IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public final void onCreate() {
    super.onCreate();
    isRunning = true;

    windowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);

    LinearLayout layout = new LinearLayout(this);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.setGravity(Gravity.CENTER);
    layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    // With attachToRoot true, inflate returns the parent, so rootView is the centring LinearLayout
    // and not the inflated layout's own root.
    rootView = LayoutInflater.from(this).inflate(R.layout.crosshair_view, layout, true);
    // onStartCommand casts controller.host to KeyValueStore and controller.delegate to FCrosshair,
    // so this constructor has to fill those fields with those types.
    crosshairController = new Controller(this, this);

    ArrayList colors = crosshairController.colors;
    // List position is the colour id, so the default id 0 selects "#FFFFFF" and id 16 selects
    // "#000000".
    colors.add(new CrosshairColor("#FFFFFF"));
    colors.add(new CrosshairColor("#FF0000"));
    colors.add(new CrosshairColor("#FF7200"));
    colors.add(new CrosshairColor("#FFBA00"));
    colors.add(new CrosshairColor("#FFF600"));
    colors.add(new CrosshairColor("#0000FF"));
    colors.add(new CrosshairColor("#00B4FF"));
    colors.add(new CrosshairColor("#00FFFF"));
    colors.add(new CrosshairColor("#2AFF00"));
    colors.add(new CrosshairColor("#7FFF00"));
    colors.add(new CrosshairColor("#00FF84"));
    colors.add(new CrosshairColor("#FF00FF"));
    colors.add(new CrosshairColor("#FFC0CB"));
    colors.add(new CrosshairColor("#A52A2A"));
    colors.add(new CrosshairColor("#800080"));
    colors.add(new CrosshairColor("#808080"));
    colors.add(new CrosshairColor("#000000"));
    CrosshairDefaults.colors = colors;

    ArrayList crosses = crosshairController.crosses;
    // List position is the cross id, so the default id 0 selects cross0 and the last valid id is
    // 7.
    crosses.add(new CrosshairShape(R.drawable.cross0));
    crosses.add(new CrosshairShape(R.drawable.cross1));
    crosses.add(new CrosshairShape(R.drawable.cross2));
    crosses.add(new CrosshairShape(R.drawable.cross3));
    crosses.add(new CrosshairShape(R.drawable.cross4));
    crosses.add(new CrosshairShape(R.drawable.cross5));
    crosses.add(new CrosshairShape(R.drawable.cross6));
    crosses.add(new CrosshairShape(R.drawable.cross7));
    CrosshairDefaults.crosses = crosses;

    crosshairImage = rootView.findViewById(R.id.crosshair_view);
    crosshairImage.setFocusable(false);
    crosshairImage.setClickable(false);

    overlayParams = new WindowManager.LayoutParams();
    overlayParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
    // FLAG_NOT_TOUCHABLE passes every touch to the window below. FLAG_LAYOUT_NO_LIMITS lets the x
    // and y offsets move the window past the screen edges.
    overlayParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) CutoutHelper.applyCutoutMode(overlayParams);
    overlayParams.format = PixelFormat.TRANSLUCENT;
    // The window stays twice margin_12 in each direction; onStartCommand changes only the image's
    // layout params and the window's x and y.
    overlayParams.width = getResources().getDimensionPixelSize(R.dimen.margin_12) * 2;
    overlayParams.height = getResources().getDimensionPixelSize(R.dimen.margin_12) * 2;
    // With CENTER gravity, x and y are offsets from the screen centre, so 0 and 0 place the
    // crosshair in the middle.
    overlayParams.gravity = Gravity.CENTER;
    overlayParams.x = 0;
    overlayParams.y = 0;

    windowManager.addView(rootView, overlayParams);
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
    if (rootView != null && rootView.isAttachedToWindow()) windowManager.removeView(rootView);
  }

  @Override
  public final int onStartCommand(Intent intent, int flags, int startId) {
    Controller controller = crosshairController;
    KeyValueStore preferences = (KeyValueStore) controller.host;
    // Each value comes from the intent extra when present, otherwise from the stored preference,
    // otherwise from a default: 1.0 for size and opacity, 0 for the rest. An intent with only
    // size_value 1.5 keeps the stored rotation and position.
    float size = intent.getFloatExtra("size_value", (Float) preferences.get(1.0F, "size_value"));
    int rotation = intent.getIntExtra("rotate_value", (Integer) preferences.get(0, "rotate_value"));
    int positionX = intent.getIntExtra("position_x", (Integer) preferences.get(0, "position_x"));
    int positionY = intent.getIntExtra("position_y", (Integer) preferences.get(0, "position_y"));
    CrosshairDefaults.size = size;
    CrosshairDefaults.rotation = rotation;
    CrosshairDefaults.positionX = positionX;
    CrosshairDefaults.positionY = positionY;
    CrosshairDefaults.crossId = intent.getIntExtra("cross_id", (Integer) preferences.get(0, "cross_id"));
    CrosshairDefaults.colorId = intent.getIntExtra("color_id", (Integer) preferences.get(0, "color_id"));
    CrosshairDefaults.opacity = intent.getFloatExtra("opacity_value", (Float) preferences.get(1.0F, "opacity_value"));

    // Ids index the lists directly, so a cross id outside 0 to 7 or a colour id outside 0 to 16
    // throws IndexOutOfBoundsException.
    int cross = controller.crosses.get(CrosshairDefaults.crossId).resId;
    int color = Color.parseColor(controller.colors.get(CrosshairDefaults.colorId).hex);
    float mSize = CrosshairDefaults.size;
    float mOpacity = CrosshairDefaults.opacity;
    int mRotation = CrosshairDefaults.rotation;
    int mPositionX = CrosshairDefaults.positionX;
    int mPositionY = CrosshairDefaults.positionY;
    // The delegate was set to this service, so service is this same instance.
    FCrosshair service = (FCrosshair) controller.delegate;

    Log.d("Crosshair", "Selected cross: " + cross);
    service.crosshairImage.setImageResource(cross);
    service.crosshairImage.setColorFilter(color);
    // Size scales margin_24 and truncates toward zero. A margin_24 of 48 px at size 1.5 gives 72
    // px on each side.
    int size_px = (int) (service.getResources().getDimensionPixelSize(R.dimen.margin_24) * mSize);
    int size_py = (int) (service.getResources().getDimensionPixelSize(R.dimen.margin_24) * mSize);
    service.crosshairImage.setRotation(mRotation);
    service.crosshairImage.setLayoutParams(new LinearLayout.LayoutParams(size_px, size_py));
    service.crosshairImage.setAlpha(mOpacity);
    WindowManager.LayoutParams params = service.overlayParams;
    params.x = mPositionX;
    params.y = mPositionY;

    // Applies the new x and y offsets to the existing overlay window.
    service.windowManager.updateViewLayout(service.rootView, params);

    // Store the new values once no further change arrives for a second
    Handler handler = controller.handler;
    // A null token removes every pending callback and message on controller.handler, not only
    // earlier saves.
    handler.removeCallbacksAndMessages(null);
    // Only size, rotation and position are handed to SettingsSaver. Cross, colour and opacity are
    // kept here only in CrosshairDefaults.
    handler.postDelayed(new SettingsSaver(controller, size, rotation, positionX, positionY), 1000L);
    return START_NOT_STICKY;
  }
}
