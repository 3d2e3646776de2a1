/*
 * Runs a floating control panel for the crosshair, plus a full-screen transparent view behind it
 * that catches clicks outside the panel. onCreate wires the switch, seek bars, direction buttons
 * and the cross and colour lists to shared listener classes. Each listener class receives this
 * service and an integer code. onStartCommand copies incoming settings into fields and widgets,
 * turning size and opacity fractions into whole percentages. pushSettings reverses that conversion
 * and sends every field to FloatingCrosshair as a new start command. scheduleVertical and
 * scheduleHorizontal run or queue DelayedRunnable instances on their own handlers.
 */
package com.elnerix.gvortex.service;

import compat.WindowCompat;

import prefs.PreferenceNameHelper;

import adapter.ColorAdapter;
import adapter.CrossAdapter;

import callback.SelectionListener;

import listener.CheckedChangeListener;
import listener.ButtonTouchListener;
import listener.ClickListener;
import listener.SeekBarListener;
import listener.DelayedRunnable;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnerix.gvortex.R;
import com.elnerix.gvortex.widget.VerticalSeekBar;

import java.util.ArrayList;
import java.util.List;

import me.tankery.lib.circularseekbar.CircularSeekBar;

public class FloatingCrosshairMenu extends Service {

    public LinearLayout menuLayout;
    public View overlayView;

    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;

    public float downRawX;
    public float downRawY;
    public float viewX;
    public float viewY;
    public boolean dragging = false;

    /**
     * Assigned by FloatingCrosshair.onCreate; an adapter keeps the list it was given, so a later
     * reassignment does not reach an adapter already built.
     */
    public static List colorList = new ArrayList<>();
    public static List crossList = new ArrayList<>();

    public ColorAdapter colorAdapter;
    public RecyclerView colorRecycler;

    public CrossAdapter crossAdapter;
    public RecyclerView crossRecycler;

    public TextView sizeLabel;
    public TextView rotateLabel;
    public TextView positionLabel;
    public TextView opacityLabel;

    public VerticalSeekBar sizeSeekBar;
    public CircularSeekBar rotateSeekBar;
    public SeekBar opacitySeekBar;

    public ImageView upButton;
    public ImageView downButton;
    public ImageView leftButton;
    public ImageView rightButton;

    public TextView closeButton;
    public Switch toggleSwitch;

    /**
     * Size and opacity are kept as whole percentages to match seek bar progress; pushSettings
     * divides them back by 100.
     */
    public int sizePercent;
    public int rotation;
    public int opacityPercent;
    public int positionX;
    public int positionY;
    public int crossId;
    public int colorId;
    /**
     * Becomes true only after onStartCommand has loaded the incoming values into the widgets.
     */
    public boolean ready;

    /**
     * sizeHandler receives the runnables queued by scheduleHorizontal, and rotateHandler those
     * queued by scheduleVertical.
     */
    public final Handler sizeHandler = new Handler();
    public final Handler rotateHandler = new Handler();
    public final Handler idleHandler = new Handler();
    /**
     * Nine angles in 45-degree steps, from 0 up to a full 360.
     */
    public static final int[] rotationAngles = new int[]{0, 45, 90, 135, 180, 225, 270, 315, 360};

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        menuLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.floating_crosshair_menu, null);

        toggleSwitch = menuLayout.findViewById(R.id.toggleSwitch);
        closeButton = menuLayout.findViewById(R.id.closeButton);

        sizeSeekBar = menuLayout.findViewById(R.id.sizeSeekBar);
        rotateSeekBar = menuLayout.findViewById(R.id.rotateSeekBar);
        opacitySeekBar = menuLayout.findViewById(R.id.opacitySeekBar);

        upButton = menuLayout.findViewById(R.id.upButton);
        downButton = menuLayout.findViewById(R.id.downButton);
        leftButton = menuLayout.findViewById(R.id.leftButton);
        rightButton = menuLayout.findViewById(R.id.rightButton);

        positionLabel = menuLayout.findViewById(R.id.positionLabel);
        rotateLabel = menuLayout.findViewById(R.id.rotateLabel);
        sizeLabel = menuLayout.findViewById(R.id.sizeLabel);
        opacityLabel = menuLayout.findViewById(R.id.opacityLabel);

        colorRecycler = menuLayout.findViewById(R.id.colorRecycler);
        colorRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        crossRecycler = menuLayout.findViewById(R.id.crossRecycler);
        crossRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Full-screen view behind the menu that receives clicks outside of it
        overlayView = new View(this);

        // -1 by -1 is MATCH_PARENT both ways; the view is added before the menu, so the menu
        // window is stacked above it and only clicks outside the panel reach it.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(-1, -1, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        windowManager.addView(overlayView, params);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        // Unlike the crosshair, this window takes touches so its controls work; NOT_FOCUSABLE
        // still leaves key input with the app below.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowCompat.applyCutoutMode(layoutParams);
        }

        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        // 700 px right of the screen centre, because gravity is CENTER.
        layoutParams.x = 700;
        layoutParams.y = 0;

        windowManager.addView(menuLayout, layoutParams);

        // Checked before the switch's listener is attached below, so this programmatic change
        // triggers no listener.
        if (FloatingCrosshair.running) {
            toggleSwitch.setChecked(true);
        }

        SelectionListener colorListener = new SelectionListener(this);
        colorAdapter = new ColorAdapter();
        // -1 highlights no row until onStartCommand sets the real ids.
        colorAdapter.selectedPosition = -1;
        colorAdapter.items = colorList;
        colorAdapter.listener = colorListener;
        colorRecycler.setAdapter(colorAdapter);

        SelectionListener crossListener = new SelectionListener(this);
        crossAdapter = new CrossAdapter();
        crossAdapter.selectedPosition = -1;
        crossAdapter.context = this;
        crossAdapter.items = crossList;
        crossAdapter.listener = crossListener;
        crossRecycler.setAdapter(crossAdapter);

        // The integer passed to each listener tells the shared listener class which control it
        // serves.
        toggleSwitch.setOnCheckedChangeListener(new CheckedChangeListener(this, 0));
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this, 0));
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBarListener(this, 1));
        rotateSeekBar.setOnSeekBarChangeListener(new PreferenceNameHelper(this, 20));

        upButton.setOnTouchListener(new ButtonTouchListener(this, 0));
        downButton.setOnTouchListener(new ButtonTouchListener(this, 1));
        leftButton.setOnTouchListener(new ButtonTouchListener(this, 2));
        rightButton.setOnTouchListener(new ButtonTouchListener(this, 3));
        closeButton.setOnClickListener(new ClickListener(this, 0));

        menuLayout.setOnTouchListener(new ButtonTouchListener(this, 4));

        overlayView.setOnClickListener(new ClickListener(this, 1));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each view is removed only while attached, so destroying works whether or not each one
        // was added.
        if (menuLayout != null && menuLayout.isAttachedToWindow()) {
            windowManager.removeView(menuLayout);
        }
        if (overlayView != null && overlayView.isAttachedToWindow()) {
            windowManager.removeView(overlayView);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Defaults here are fixed, not read from preferences, so a missing extra shows up in the
        // panel as the default.
        float size = intent.getFloatExtra("size_value", 1.0f);
        float opacity = intent.getFloatExtra("opacity_value", 1.0f);
        int rotate = intent.getIntExtra("rotate_value", 0);

        // Truncates to a whole percent: 1.25 gives 125, and 0.333 gives 33.
        sizePercent = (int) (size * 100.0f);
        opacityPercent = (int) (opacity * 100.0f);
        rotation = rotate;

        positionX = intent.getIntExtra("position_x", 0);
        positionY = intent.getIntExtra("position_y", 0);

        crossId = intent.getIntExtra("cross_id", 0);
        colorId = intent.getIntExtra("color_id", 0);

        sizeSeekBar.setProgress(sizePercent);
        opacitySeekBar.setProgress(opacityPercent);
        rotateSeekBar.setProgress(rotation);

        crossAdapter.selectedPosition = crossId;
        // notifyDataSetChanged rebinds every row so the highlight follows the new position.
        crossAdapter.notifyDataSetChanged();

        colorAdapter.selectedPosition = colorId;
        colorAdapter.notifyDataSetChanged();

        ready = true;

        rotateLabel.setText(rotation + "\u00b0");
        sizeLabel.setText("Size\n" + sizePercent + "%");
        opacityLabel.setText("Opacity\n" + opacityPercent + "%");

        updatePositionLabel();

        return START_NOT_STICKY;
    }

    /**
     * Rebuilds fractions from percentages (125 becomes 1.25) and sends all seven settings through
     * startService, which lands in FloatingCrosshair.onStartCommand; synchronized allows one call
     * at a time per instance.
     */
    public final synchronized void pushSettings() {
        float size = sizePercent / 100.0f;
        float opacity = opacityPercent / 100.0f;

        Intent intent = new Intent(this, FloatingCrosshair.class);
        intent.putExtra("size_value", size);
        intent.putExtra("rotate_value", rotation);
        intent.putExtra("opacity_value", opacity);
        intent.putExtra("position_x", positionX);
        intent.putExtra("position_y", positionY);
        intent.putExtra("cross_id", crossId);
        intent.putExtra("color_id", colorId);

        startService(intent);
    }

    /**
     * The first flag runs the DelayedRunnable at once on the caller's thread; otherwise it is
     * queued on rotateHandler with zero delay, which runs after the current message. The flags
     * reach the runnable in the order x, y.
     */
    public final void scheduleVertical(boolean y, boolean x) {
        DelayedRunnable runnable = new DelayedRunnable(this, x, y, 1);

        if (y) {
            runnable.run();
        } else {
            rotateHandler.postDelayed(runnable, 0);
        }
    }

    /**
     * Same pattern on sizeHandler: up runs the runnable immediately, otherwise it is queued; the
     * flags reach it in the order down, up.
     */
    public final void scheduleHorizontal(boolean up, boolean down) {
        DelayedRunnable runnable = new DelayedRunnable(this, down, up, 0);

        if (up) {
            runnable.run();
        } else {
            sizeHandler.postDelayed(runnable, 0);
        }
    }

    public final void updatePositionLabel() {
        // Shows the pixel offsets from the screen centre, the same values FloatingCrosshair
        // applies to its window.
        positionLabel.setText("X = " + positionX + "\n" + "y = " + positionY);
    }
}
