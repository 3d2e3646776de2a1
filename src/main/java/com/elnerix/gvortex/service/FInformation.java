/*
 * Shows a floating statistics panel for CPU, RAM, battery, temperature, frame rate and a clock as
 * an unbound service. onCreate sets the static isRunning flag, adds the panel window and fills the
 * stats once. It then posts a StatsRunnable to a main-thread Handler and registers a FrameTicker
 * with the Choreographer. onStartCommand decides which rows are shown. Each row's flag comes from
 * the intent, falls back to the value stored under the "FloatingInformationView" store, and is
 * written back there. The settings menu service reads the same store keys. onDestroy clears the
 * flag, removes the window and unregisters the frame callback.
 */
package com.elnerix.gvortex.service;

import tasks.StatsRunnable;

import F3.CpuUsageHelper;

import M1.OverlayTouchListener;

import display.CutoutHelper;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.Choreographer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextClock;
import android.widget.TextView;

import com.elnerix.gvortex.R;

import storage.KeyValueStore;

import s2.DeviceStats;

import t2.FrameTicker;
import t2.InfoCallback;

public class FInformation extends Service implements InfoCallback {
    /**
     * Static so other services can check whether this one is running before stopping it, as
     * FSpaceButton does.
     */
    public static boolean isRunning = false;
    public float dragStartY;
    public float dragStartX;
    public float dragOffsetY;
    public float dragOffsetX;

    public WindowManager windowManager;
    public LinearLayout infoView;
    public WindowManager.LayoutParams layoutParams;
    public KeyValueStore prefs;
    public Handler handler;
    public FrameTicker frameCallback;

    public ImageView cpuIcon;
    public TextView cpuText;
    public ImageView ramIcon;
    public TextView ramText;
    public FrameLayout batteryContainer;
    public TextView batteryText;
    public ProgressBar batteryBar;
    public ImageView tempIcon;
    public TextView tempText;
    public ImageView fpsIcon;
    public TextView fpsText;
    public ImageView timeIcon;
    public TextClock clock;
    public ImageView menuButton;

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        infoView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_information, null);

        // Same store name and keys as FInformationMenu, so the menu's switches and this panel see
        // the same choices.
        prefs = new KeyValueStore(this,"FloatingInformationView");

        menuButton = infoView.findViewById(R.id.menu_info);
        cpuText = infoView.findViewById(R.id.cpu_info);
        ramText = infoView.findViewById(R.id.ram_info);

        batteryContainer = infoView.findViewById(R.id.battery_info_container);
        batteryText = infoView.findViewById(R.id.battery_info);
        batteryBar = infoView.findViewById(R.id.circular_progress_bar);

        tempText = infoView.findViewById(R.id.temp_info);
        fpsText = infoView.findViewById(R.id.fps_info);
        clock = infoView.findViewById(R.id.time_info);

        cpuIcon = infoView.findViewById(R.id.cpu_icon);
        ramIcon = infoView.findViewById(R.id.ram_icon);
        tempIcon = infoView.findViewById(R.id.temp_icon);
        fpsIcon = infoView.findViewById(R.id.fps_icon);
        timeIcon = infoView.findViewById(R.id.time_icon);


        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        layoutParams.flags = (WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            CutoutHelper.applyCutoutMode(layoutParams);
        }
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.x = 0;
        layoutParams.y = 0;
        windowManager.addView(infoView, layoutParams);

        // Filled once right away so the panel shows values before the first posted runnable runs.
        updateStats();
        // Created on the thread running onCreate, which for a service is the main thread, so
        // posted work runs there too.
        handler = new Handler();
        handler.post(new StatsRunnable(this,28));
        frameCallback = new FrameTicker(this);
        // The frame counter is reset before it is registered, so counting starts from zero.
        frameCallback.lastFrameTime = 0L;
        frameCallback.frameCount = 0;
        Choreographer.getInstance().postFrameCallback(frameCallback);
        menuButton.setOnTouchListener(new OverlayTouchListener(this,3));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        isRunning = false;
        if (infoView != null && infoView.isAttachedToWindow()) {
            windowManager.removeView(infoView);
        }
        Choreographer.getInstance().removeFrameCallback(frameCallback);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // An intent extra overrides the stored value. For example, with no info_ram extra and a
        // stored false, RAM stays hidden. Time defaults to hidden and every other row to shown.
        boolean cpu = intent.getBooleanExtra("info_cpu",(boolean) prefs.get(true,"info_cpu"));
        boolean ram = intent.getBooleanExtra("info_ram",(boolean) prefs.get(true,"info_ram"));
        boolean battery =  intent.getBooleanExtra("info_battery",(boolean) prefs.get(true,"info_battery"));
        boolean temp =  intent.getBooleanExtra("info_temp",(boolean) prefs.get(true,"info_temp"));
        boolean fps = intent.getBooleanExtra("info_fps",(boolean) prefs.get(true,"info_fps"));
        boolean time = intent.getBooleanExtra("info_time",(boolean) prefs.get(false,"info_time"));

        // Writing back means a later start without extras, and the menu's switches, keep the same
        // choice.
        prefs.put(cpu,"info_cpu");
        prefs.put(ram,"info_ram");
        prefs.put(battery,"info_battery");
        prefs.put(temp,"info_temp");
        prefs.put(fps,"info_fps");
        prefs.put(time,"info_time");

        // GONE rather than INVISIBLE removes a hidden row's space, so the wrap-content panel
        // shrinks.
        cpuIcon.setVisibility(cpu ? View.VISIBLE : View.GONE);
        cpuText.setVisibility(cpu ? View.VISIBLE : View.GONE);
        ramIcon.setVisibility(ram ? View.VISIBLE : View.GONE);
        ramText.setVisibility(ram ? View.VISIBLE : View.GONE);
        batteryContainer.setVisibility(battery ? View.VISIBLE : View.GONE);
        batteryText.setVisibility(battery ? View.VISIBLE : View.GONE);
        tempIcon.setVisibility(temp ? View.VISIBLE : View.GONE);
        tempText.setVisibility(temp ? View.VISIBLE : View.GONE);
        fpsIcon.setVisibility(fps ? View.VISIBLE : View.GONE);
        fpsText.setVisibility(fps ?  View.VISIBLE : View.GONE);
        timeIcon.setVisibility(time ? View.VISIBLE : View.GONE);
        clock.setVisibility(time ? View.VISIBLE : View.GONE);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void updateStats(){
        float totalCpu = CpuUsageHelper.getCpuTotal();

        // CPU usage as a percentage of the total
        int cpuUsage = (int) (CpuUsageHelper.getCpuLoad(0) / totalCpu * 100.0f);
        String cpuString = cpuUsage + " %";
        cpuText.setText(cpuString);

        //  RAM info
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // Byte counts are converted to whole MiB by dividing by 2^20.
        long totalMb = memoryInfo.totalMem / 1048576L;
        ActivityManager availActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo availMemoryInfo = new ActivityManager.MemoryInfo();
        availActivityManager.getMemoryInfo(availMemoryInfo);
        long availableMb = availMemoryInfo.availMem / 1048576L;
        // The used share is guarded against a zero total. The label then shows the free share:
        // with 8000 MiB total and 2000 available, used is 75 and the text reads "25 %".
        int usedPercent = (int) (totalMb == 0L ? 0.0F : 100.0F * ((float) (totalMb - availableMb) / totalMb));
        String ramString = (100 - usedPercent) + " %";
        ramText.setText(ramString);

        //Battery info
        int batteryLevel = DeviceStats.getBatteryLevel(this);
        batteryText.setText(batteryLevel + " %");
        // The battery level feeds both the text and the progress bar unchanged.
        batteryBar.setProgress(batteryLevel);

        // Temperature info
        String tempString = (int) DeviceStats.getTemperature(this) + " °C";
        tempText.setText(tempString);
    }
}
