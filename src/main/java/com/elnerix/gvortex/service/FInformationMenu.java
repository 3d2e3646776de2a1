/*
 * Runs a floating settings panel with six switches that choose which rows the statistics panel
 * shows. onCreate adds a full-screen touch layer and then the panel above it. It then sets each
 * switch from the shared "FloatingInformationView" store, using the same defaults FInformation
 * uses, and only afterwards attaches the switch listeners. saveSettings packs every switch state
 * into an intent and starts FInformation, whose onStartCommand applies and stores them.
 */
package com.elnerix.gvortex.service;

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
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.elnerix.gvortex.R;

import storage.KeyValueStore;

import n2.DismissClickListener;
import n2.SwitchCheckListener;

public class FInformationMenu extends Service {
    public static final int INITIAL_VALUE;

    public float dragStartY;
    public float dragStartX;
    public float dragOffsetY;
    public float dragOffsetX;

    public WindowManager windowManager;
    public LinearLayout menuView;
    /**
     * Full-screen transparent layer behind the panel; a tap on it goes to the dismiss listener
     * with code 1.
     */
    public View touchOverlay;
    public WindowManager.LayoutParams menuParams;
    public KeyValueStore prefs;

    public TextView closeButton;

    public Switch cpuSwitch;
    public Switch ramSwitch;
    public Switch fpsSwitch;
    public Switch batterySwitch;
    public Switch tempSwitch;
    public Switch timeSwitch;

    static {
        INITIAL_VALUE = 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        menuView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_informationmenu, null);

        // Same store and keys that FInformation reads and writes, so both services agree on the
        // stored choices.
        prefs = new KeyValueStore(this,"FloatingInformationView");

        closeButton = menuView.findViewById(R.id.crossdonew);

        cpuSwitch = menuView.findViewById(R.id.switchCPU);
        ramSwitch = menuView.findViewById(R.id.switchRAM);
        batterySwitch = menuView.findViewById(R.id.switchBattery);
        tempSwitch = menuView.findViewById(R.id.switchTemp);
        fpsSwitch = menuView.findViewById(R.id.switchFPS);
        timeSwitch = menuView.findViewById(R.id.switchTime);

        touchOverlay = new View(this);
        WindowManager.LayoutParams overlayParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, // Width full screen
                WindowManager.LayoutParams.MATCH_PARENT, // Height full screen
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, // Overlay window type
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, // Does not take key input focus
                PixelFormat.TRANSLUCENT
        );
        // Added before the panel, so the panel, added later with the same window type, is stacked
        // above this layer.
        windowManager.addView(touchOverlay, overlayParams);

        menuParams = new WindowManager.LayoutParams();
        menuParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        menuParams.flags = (WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            CutoutHelper.applyCutoutMode(menuParams);
        }
        menuParams.format = PixelFormat.TRANSLUCENT;
        menuParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        menuParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        menuParams.gravity = Gravity.CENTER;
        // The offset is 19 times the _minus10sdp dimension, measured from the screen centre
        // because of Gravity.CENTER.
        menuParams.x = 19 * getResources().getDimensionPixelSize(R.dimen._minus10sdp);
        menuParams.y = 0;
        windowManager.addView(menuView, menuParams);

        closeButton.setOnClickListener(new DismissClickListener(this,0));

        // Switches are set before their listeners are attached below, so setting the initial
        // values does not fire SwitchCheckListener.
        cpuSwitch.setChecked((boolean) prefs.get(true,"info_cpu"));
        ramSwitch.setChecked((boolean) prefs.get(true,"info_ram"));
        batterySwitch.setChecked((boolean) prefs.get(true,"info_battery"));
        tempSwitch.setChecked((boolean) prefs.get(true,"info_temp"));
        fpsSwitch.setChecked((boolean) prefs.get(true,"info_fps"));
        timeSwitch.setChecked((boolean) prefs.get(false,"info_time"));

        // Each switch gets its own code, 0 to 5, in the same order as the fields set above.
        cpuSwitch.setOnCheckedChangeListener(new SwitchCheckListener(this,0));
        ramSwitch.setOnCheckedChangeListener(new SwitchCheckListener(this,1));
        batterySwitch.setOnCheckedChangeListener(new SwitchCheckListener(this,2));
        tempSwitch.setOnCheckedChangeListener(new SwitchCheckListener(this,3));
        fpsSwitch.setOnCheckedChangeListener(new SwitchCheckListener(this,4));
        timeSwitch.setOnCheckedChangeListener(new SwitchCheckListener(this,5));
        menuView.setOnTouchListener(new OverlayTouchListener(this,4));
        touchOverlay.setOnClickListener(new DismissClickListener(this,1));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each window is removed only while attached, since removeView throws for a detached view.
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

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY keeps the system from recreating this menu after it is killed.
        return START_NOT_STICKY;
    }

    /**
     * If FInformation is already running, startService delivers this intent to its onStartCommand
     * without creating it again; otherwise the service is created first. Every flag is always
     * sent, so none falls back to the stored value.
     */
    public void saveSettings(){
        Intent intent = new Intent(this, FInformation.class);
        intent.putExtra("info_cpu", cpuSwitch.isChecked());
        intent.putExtra("info_ram", ramSwitch.isChecked());
        intent.putExtra("info_battery", batterySwitch.isChecked());
        intent.putExtra("info_temp", tempSwitch.isChecked());
        intent.putExtra("info_fps", fpsSwitch.isChecked());
        intent.putExtra("info_time", timeSwitch.isChecked());
        startService(intent);
    }

}
