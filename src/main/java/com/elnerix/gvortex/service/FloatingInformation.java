/*
 * Shows an overlay panel with CPU frequency, memory usage, battery level and temperature. It is
 * placed at the screen centre and dragged by its icon. onCreate adds the window and fills it once
 * through updateStats. It then posts a DelayedTask and registers a FrameMonitor with
 * Choreographer; the service acts as the monitor's MonitorListener. onDestroy removes the window
 * and the frame callback, and the static running flag tracks whether the overlay exists.
 */
package com.elnerix.gvortex.service;

import callback.DelayedTask;
import callback.DragTouchListener;

import device.DeviceStateHelper;

import cpu.CpuFrequencyReader;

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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import compat.WindowCompat;

import com.elnerix.gvortex.R;

import monitor.MonitorListener;
import monitor.FrameMonitor;

import java.util.Locale;

public class FloatingInformation extends Service implements MonitorListener {
    public static boolean running;

    public LinearLayout layout;
    public ImageView iconView;
    public TextView frequencyText;
    public TextView memoryText;
    public TextView batteryText;
    public ProgressBar batteryBar;
    public TextView temperatureText;
    public TextView labelText;

    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;

    public float memoryUsage;
    public float cpuUsage;
    public float batteryLevel;
    public float temperature;

    public Handler mainHandler;
    public FrameMonitor frameMonitor;

    /**
     * Reads every figure afresh and writes it straight into the views, so it has to run on the
     * main thread.
     */
    public final void updateStats() {
        // The reading for core 0 is divided by 1,000,000 and shown with two decimals, so 1800000
        // becomes 1.80 GHz.
        frequencyText.setText(String.format(Locale.ENGLISH, "%.2f", CpuFrequencyReader.getFrequency(0) / 1000000.0f) + " GHz");

        TextView memView = memoryText;
        StringBuilder sb = new StringBuilder();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // 1048576 bytes is one MiB; both totals are converted before the subtraction.
        long totalMb = memoryInfo.totalMem / 1048576L;
        ActivityManager availManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo availInfo = new ActivityManager.MemoryInfo();
        availManager.getMemoryInfo(availInfo);
        long availMb = availInfo.availMem / 1048576L;
        // Used share = (total − available) / total × 100, truncated: 8000 MB total with 2000
        // available shows 75 %. A zero total shows 0 instead of dividing.
        sb.append((int) (totalMb == 0L ? 0.0f : (float) (totalMb - availMb) / totalMb * 100.0f));
        sb.append(" %");
        memView.setText(sb.toString());

        int batteryPct = DeviceStateHelper.getBatteryLevel(this);
        batteryText.setText(batteryPct + " %");
        // The same integer feeds both the label and the progress bar.
        batteryBar.setProgress(batteryPct);

        // One decimal with English formatting, so a reading of 36.46 shows as 36.5 °C.
        temperatureText.setText(String.format(Locale.ENGLISH, "%.1f", new Object[]{Float.valueOf(DeviceStateHelper.getTemperature(this))}) + " \u00b0C");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.floating_information, null);
        iconView = layout.findViewById(R.id.iconView);
        frequencyText = layout.findViewById(R.id.frequencyText);
        memoryText = layout.findViewById(R.id.memoryText);
        batteryText = layout.findViewById(R.id.batteryText);
        batteryBar = layout.findViewById(R.id.batteryBar);
        temperatureText = layout.findViewById(R.id.temperatureText);
        labelText = layout.findViewById(R.id.labelText);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowCompat.applyCutoutMode(layoutParams);
        }

        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.x = 0;
        layoutParams.y = 0;

        windowManager.addView(layout, layoutParams);

        // Fills the panel once right away, before the posted task first runs.
        updateStats();

        mainHandler = new Handler();
        // post with no delay, so the task first runs after onCreate returns.
        mainHandler.post(new DelayedTask(this, 9));

        frameMonitor = new FrameMonitor(this);
        // The counters are reset before the monitor is handed to Choreographer, which calls it on
        // the next frame.
        frameMonitor.lastFrameTime = 0L;
        frameMonitor.frameCount = 0;
        Choreographer.getInstance().postFrameCallback(frameMonitor);

        // Only the icon carries the drag listener; the rest of the panel does not.
        iconView.setOnTouchListener(new DragTouchListener(this, 1));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
        if (layout != null && layout.isAttachedToWindow()) {
            windowManager.removeView(layout);
        }
        // Drops any pending frame callback for the monitor once the service goes away.
        Choreographer.getInstance().removeFrameCallback(frameMonitor);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // All setup happens in onCreate; repeated starts change nothing.
        return START_NOT_STICKY;
    }
}
