/*
 * Runs a floating crosshair settings panel as an unbound service, with sliders, a rotation dial,
 * arrow buttons, a reset button and two selection lists. onCreate adds a full-screen transparent
 * touch layer first and the panel window after it. It then wires every control to one shared
 * CrosshairController, whose adapters back both lists. onStartCommand copies the start intent's
 * size, opacity, rotation, position, cross and color into controller.settings. It then marks the
 * adapters' selections, sets controller.loaded and pushes the same values into the widgets and
 * labels. Android always runs onCreate before onStartCommand, which matters because onStartCommand
 * reads the controller and widget fields that onCreate fills.
 */
package com.elnerix.gvortex.service;

import listener.ControlClickListener;

import M1.OverlayTouchListener;

import display.CutoutHelper;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnerix.gvortex.R;
import com.elnerix.gvortex.widget.VerticalSeekBar;

import storage.KeyValueStore;

import me.tankery.lib.circularseekbar.CircularSeekBar;

import n2.MenuClickListener;

import o2.ColorAdapter;
import o2.CrossAdapter;

import p2.CrosshairDefaults;
import p2.CrosshairSettings;

import q2.ButtonTouchListener;
import q2.SeekListener;
import q2.CrosshairController;

import r2.CrosshairMenuCallback;

/**
 * The controller gets this service as its callback, and onStartCommand casts controller.callback
 * back to FCrosshairMenu, so whatever callback the controller keeps must be this class.
 */
public class FCrosshairMenu extends Service implements CrosshairMenuCallback {
    public static final int INITIAL_VALUE;

    /**
     * Drag start and offset coordinates; nothing in this class writes them, and they are public so
     * listeners built with this service can reach them.
     */
    public float dragStartY;
    public float dragStartX;
    public float dragOffsetY;
    public float dragOffsetX;

    public WindowManager windowManager;
    public LinearLayout menuView;
    public View touchOverlay;
    public WindowManager.LayoutParams menuParams;

    public TextView positionText;
    public CircularSeekBar rotationDial;
    public SeekBar opacitySlider;
    public VerticalSeekBar sizeSlider;
    public RecyclerView crossList;
    public RecyclerView colorList;

    public ImageView moveDownButton;
    public ImageView moveLeftButton;
    public ImageView moveRightButton;
    public ImageView moveUpButton;

    public TextView opacityText;
    public TextView sizeText;
    public TextView rotationText;
    public TextView closeButton;
    public TextView resetButton;

    public CrosshairController controller;

    static {
        INITIAL_VALUE = 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Inflated with a null root, so the layout's own root size is not applied; the window size
        // comes from menuParams below.
        menuView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_crosshairmenu, null);

        // Created before the controls are bound, because its colorAdapter and crossAdapter are
        // attached to the lists further down.
        controller = new CrosshairController(this, this);

        resetButton = menuView.findViewById(R.id.crossreset);
        closeButton = menuView.findViewById(R.id.crossdone);
        sizeSlider = menuView.findViewById(R.id.crosssize);
        rotationDial = menuView.findViewById(R.id.crossrotation);
        opacitySlider = menuView.findViewById(R.id.crossopacity);

        moveUpButton = menuView.findViewById(R.id.crossup);
        moveLeftButton = menuView.findViewById(R.id.crossleft);
        moveDownButton = menuView.findViewById(R.id.crossdown);
        moveRightButton = menuView.findViewById(R.id.crossright);

        positionText = menuView.findViewById(R.id.crossposition);
        rotationText = menuView.findViewById(R.id.crossangle);
        sizeText = menuView.findViewById(R.id.crosssizeval);
        opacityText = menuView.findViewById(R.id.crossopacityval);
        colorList = menuView.findViewById(R.id.crosscolorlist);
        // Colors scroll horizontally and crosshair shapes vertically.
        colorList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        crossList = menuView.findViewById(R.id.crosslist);
        crossList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Full-screen transparent layer added before the panel, so the panel, added later with the
        // same window type, sits above it. A tap anywhere outside the panel lands on this layer
        // and reaches the click listener set at the end of onCreate.
        touchOverlay = new View(this);
        WindowManager.LayoutParams overlayParams = new WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT, // Width full screen
            WindowManager.LayoutParams.MATCH_PARENT, // Height full screen
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, // Overlay window type
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, // Does not take key input focus
            PixelFormat.TRANSLUCENT
        );
        windowManager.addView(touchOverlay, overlayParams);

        menuParams = new WindowManager.LayoutParams();
        menuParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        menuParams.flags = (WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // The cutout helper is applied only on Android P and newer, where display-cutout layout
        // modes exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            CutoutHelper.applyCutoutMode(menuParams);
        }
        menuParams.format = PixelFormat.TRANSLUCENT;
        menuParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        menuParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        menuParams.gravity = Gravity.CENTER;
        // With Gravity.CENTER, x shifts the panel right of the screen centre; for example, if
        // _10sdp resolves to 10 px the offset is 200 px.
        menuParams.x = 20 * getResources().getDimensionPixelSize(R.dimen._10sdp);
        menuParams.y = 0;
        windowManager.addView(menuView, menuParams);

        // Adapters and listeners are attached only after both windows are added. The int passed to
        // each listener selects its behaviour: the arrow buttons use down 0, left 1, up 2 and
        // right 3, and the sliders use size 0 and opacity 1.
        colorList.setAdapter(controller.colorAdapter);
        crossList.setAdapter(controller.crossAdapter);
        closeButton.setOnClickListener(new MenuClickListener(this, 0));
        sizeSlider.setOnSeekBarChangeListener(new SeekListener(controller,0));
        opacitySlider.setOnSeekBarChangeListener(new SeekListener(controller,1));
        rotationDial.setOnSeekBarChangeListener(new KeyValueStore(controller, 19));
        moveUpButton.setOnTouchListener(new ButtonTouchListener(controller,2));
        moveLeftButton.setOnTouchListener(new ButtonTouchListener(controller,1));
        moveDownButton.setOnTouchListener(new ButtonTouchListener(controller,0));
        moveRightButton.setOnTouchListener(new ButtonTouchListener(controller,3));
        resetButton.setOnClickListener(new ControlClickListener(controller,8));
        menuView.setOnTouchListener(new OverlayTouchListener(this,2));
        touchOverlay.setOnClickListener(new MenuClickListener(this,1));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // removeView throws for a view that is not attached, so each window is removed only if it
        // is still attached.
        if (menuView != null && menuView.isAttachedToWindow()) {
            windowManager.removeView(menuView);
        }
        if (touchOverlay != null && touchOverlay.isAttachedToWindow()) {
            windowManager.removeView(touchOverlay);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Formats the position as two lines, e.g. (12, -4) gives "X = 12" and "y = -4".
     */
    public void showPosition(int x, int y) {
        String posText = "X = " + x + "\ny = " + y;
        positionText.setText(posText);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int defaultValue = CrosshairDefaults.defaultValue;
        // Size and opacity arrive as fractions and are stored as whole percentages, truncated by
        // the int cast: 0.755 becomes 75, and the default 1.0 becomes 100.
        float sizeValue = intent.getFloatExtra("size_value", 1.0F);
        float opacityValue = intent.getFloatExtra("opacity_value", 1.0F);
        int rotateValue = intent.getIntExtra("rotate_value", 0);
        CrosshairSettings settings = controller.settings;
        settings.size = (int) (sizeValue * 100.0F);
        settings.opacity = (int) (opacityValue * 100.0F);
        settings.rotation = rotateValue;
        // Any missing position, cross or color extra falls back to 0.
        settings.positionX = intent.getIntExtra("position_x", 0);
        settings.positionY = intent.getIntExtra("position_y", 0);
        settings.crossId = intent.getIntExtra("cross_id", 0);
        settings.colorId = intent.getIntExtra("color_id", 0);

        CrossAdapter crossAdapter = controller.crossAdapter;
        // Each adapter's selection is set before notifyDataSetChanged, so the redraw shows the
        // highlighted item.
        crossAdapter.selectedId = settings.crossId;
        crossAdapter.notifyDataSetChanged();
        ColorAdapter colorAdapter = controller.colorAdapter;
        colorAdapter.selectedId = settings.colorId;
        colorAdapter.notifyDataSetChanged();
        // Set only after settings and both adapter selections are filled, and before the widgets
        // below are updated.
        controller.loaded = true;

        // The callback is this same service, so these assignments update this instance's own
        // widgets.
        FCrosshairMenu menu = (FCrosshairMenu) controller.callback;
        menu.sizeSlider.setProgress(settings.size);
        menu.opacitySlider.setProgress(settings.opacity);
        menu.rotationDial.setProgress(settings.rotation);
        // Rotation is shown in degrees with a degree sign, e.g. 45 gives "45°".
        menu.rotationText.setText(settings.rotation + "\u00b0");
        menu.sizeText.setText("Size\n" + settings.size + "%");
        menu.opacityText.setText("Opacity\n" + settings.opacity + "%");
        menu.showPosition(settings.positionX, settings.positionY);
        return START_NOT_STICKY;
    }

}
