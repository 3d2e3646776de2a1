/*
 * Draws a crosshair image in a centred overlay window that ignores touches and focus, so input
 * passes to the app below. onCreate builds that window along with fixed palettes of eight colours
 * and eight cross drawables. It hands both lists to FloatingCrosshairMenu through that class's
 * static fields. Each start command reads settings from intent extras, falling back to stored
 * preferences, then applies them to the image and the window. It also copies them into static
 * fields and schedules a SaveSettingsTask. The static running flag lets the menu tell whether this
 * overlay exists.
 */
package com.elnerix.gvortex.service;

import compat.WindowCompat;

import prefs.PreferenceNameHelper;

import model.ColorItem;
import model.CrossItem;

import listener.SaveSettingsTask;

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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnerix.gvortex.R;

import java.util.ArrayList;

public class FloatingCrosshair extends Service {
    /**
     * Set in onCreate and cleared in onDestroy; FloatingCrosshairMenu reads it to decide whether
     * its switch starts checked.
     */
    public static boolean running;
    public final Handler handler = new Handler();

    public LinearLayout layout;

    public ImageView crosshairView;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;

    /**
     * Last applied settings, rewritten on every start command; static, so other classes can read
     * them without a reference to the service.
     */
    public static float size = 1.0f;
    public static int rotation;
    public static int positionX;
    public static int positionY;
    public static int crossId;
    public static int colorId;
    public static float opacity = 1.0f;

    public PreferenceNameHelper prefs;

    /**
     * A position in these lists is the cross or colour id carried by intents; each list gets eight
     * entries, so valid ids run from 0 to 7.
     */
    public final ArrayList colors = new ArrayList<>();
    public final ArrayList crosses = new ArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.floating_crosshair, null);
        prefs = new PreferenceNameHelper(this, "Crosshair");
        crosshairView = layout.findViewById(R.id.crosshairView);

        colors.add(new ColorItem(Color.WHITE));
        colors.add(new ColorItem(Color.RED));
        colors.add(new ColorItem(Color.BLUE));
        colors.add(new ColorItem(Color.GREEN));
        colors.add(new ColorItem(Color.YELLOW));
        colors.add(new ColorItem(Color.CYAN));
        colors.add(new ColorItem(Color.MAGENTA));
        colors.add(new ColorItem(Color.BLACK));

        // The menu's adapters take whatever list this field holds when the menu is created, so a
        // menu built before this service shows an empty palette.
        FloatingCrosshairMenu.colorList = colors;

        crosses.add(new CrossItem(R.drawable.cross0));
        crosses.add(new CrossItem(R.drawable.cross1));
        crosses.add(new CrossItem(R.drawable.cross2));
        crosses.add(new CrossItem(R.drawable.cross3));
        crosses.add(new CrossItem(R.drawable.cross4));
        crosses.add(new CrossItem(R.drawable.cross5));
        crosses.add(new CrossItem(R.drawable.cross6));
        crosses.add(new CrossItem(R.drawable.cross7));

        FloatingCrosshairMenu.crossList = crosses;

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        // NOT_TOUCHABLE and NOT_FOCUSABLE pass every touch and key event through to the window
        // underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowCompat.applyCutoutMode(layoutParams);
        }

        layoutParams.format = PixelFormat.TRANSLUCENT;
        // The window is a square twice the floating dimension on each side; the image inside is
        // sized separately from size_crosshair in onStartCommand.
        layoutParams.width = getResources().getDimensionPixelSize(R.dimen.size_crosshair_floating) * 2;
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.size_crosshair_floating) * 2;
        // With CENTER gravity, x and y are pixel offsets from the screen centre, so 0,0 keeps the
        // crosshair in the middle.
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.x = 0;
        layoutParams.y = 0;

        windowManager.addView(layout, layoutParams);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
        // The attachment check keeps removeView from running on a view the window manager does not
        // hold.
        if (layout != null && layout.isAttachedToWindow()) {
            windowManager.removeView(layout);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each value comes from the intent extra when present, otherwise from prefs.get called
        // with the same key and the default given as its first argument.
        float s = intent.getFloatExtra("size_value", (float) prefs.get(1.0f, "size_value"));
        int r = intent.getIntExtra("rotate_value", (int) prefs.get(0, "rotate_value"));
        int x = intent.getIntExtra("position_x", (int) prefs.get(0, "position_x"));
        int y = intent.getIntExtra("position_y", (int) prefs.get(0, "position_y"));

        size = s;
        rotation = r;
        positionX = x;
        positionY = y;

        crossId = intent.getIntExtra("cross_id", (int) prefs.get(0, "cross_id"));
        colorId = intent.getIntExtra("color_id", (int) prefs.get(0, "color_id"));

        opacity = intent.getFloatExtra("opacity_value", (float) prefs.get(1.0f, "opacity_value"));

        Log.d("Crosshair", "Selected cross: " + crossId);

        // crossId and colorId index the lists built in onCreate; a value outside 0 to 7 makes get
        // throw IndexOutOfBoundsException.
        crosshairView.setImageResource(((CrossItem) crosses.get(crossId)).drawableRes);
        crosshairView.setColorFilter(((ColorItem) colors.get(colorId)).color);

        int baseW = getResources().getDimensionPixelSize(R.dimen.size_crosshair);
        int baseH = getResources().getDimensionPixelSize(R.dimen.size_crosshair);

        // Scales the base dimension and truncates: a 40 px base with s = 1.5 gives 60 px, and s =
        // 0 gives a zero-size image.
        int newW = (int) (baseW * s);
        int newH = (int) (baseH * s);

        crosshairView.setRotation(r);
        crosshairView.setLayoutParams(new LinearLayout.LayoutParams(newW, newH));
        crosshairView.setAlpha(opacity);

        layoutParams.x = x;
        layoutParams.y = y;
        // Moves the whole window to the new offset from the centre.
        windowManager.updateViewLayout(layout, layoutParams);

        // Settings are handed on after a one second pause; a newer command cancels the pending one
        handler.removeCallbacksAndMessages(null);
        // Only size, rotation and position are passed to the task; cross, colour and opacity are
        // not.
        handler.postDelayed(new SaveSettingsTask(this, s, r, x, y), 1000);

        // With START_NOT_STICKY, a killed service is not recreated until it is started again.
        return START_NOT_STICKY;
    }
}
