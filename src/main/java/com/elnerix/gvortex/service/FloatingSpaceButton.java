/*
 * Shows a draggable floating button whose position is kept as an offset from the screen centre and
 * snaps to the left or right edge. onCreate writes an encoded flag into an encoded preference file
 * and registers a receiver for two app actions. It then adds the button window and posts
 * ActionRunnable tasks. measureBounds derives the allowed offsets from the display size and the
 * button size, and snapToEdge uses them. Rotation closes FloatingSpaceMenu, recomputes the bounds
 * and snaps again. Start commands record a requested package, and fetchForegroundPackage picks a
 * package from recent usage stats.
 */
package com.elnerix.gvortex.service;

import prefs.PreferenceNameHelper;

import receiver.ActionReceiver;

import callback.DragTouchListener;

import sort.ItemComparator;

import device.InfoProvider;

import compat.WindowCompat;

import listener.ActionRunnable;

import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elnerix.gvortex.R;

import java.util.List;

public class FloatingSpaceButton extends Service {
    public static boolean running;

    public InfoProvider stringCodec;

    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public View buttonView;
    public LinearLayout bubbleLayout;
    public ConstraintLayout container;
    public ImageView iconView;

    public int touchX;
    public int touchY;
    /**
     * Limits for layoutParams.x and y, in pixels from the screen centre, filled by measureBounds.
     */
    public int leftBound;
    public int rightBound;
    public int topBound;
    public int bottomBound;
    public int orientation;
    public float dragRatio;
    public UsageStatsManager usageStats;
    public String foregroundPackage;
    /**
     * Taken from the "package" extra of each start command; null when the extra is absent.
     */
    public String requestedPackage;
    public Vibrator vibrator;
    public boolean snapped;

    public int viewWidth;
    public int viewHeight;

    public final Handler delayHandler = new Handler();
    public final Handler pollHandler = new Handler(Looper.getMainLooper());
    public final Handler uiHandler = new Handler(Looper.getMainLooper());

    public final ActionRunnable leftSnapTask = new ActionRunnable(this, 0);
    public final ActionRunnable rightSnapTask = new ActionRunnable(this, 1);

    public final ActionReceiver receiver = new ActionReceiver(this, 3);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The menu is closed on rotation; bounds are then recomputed for the new screen shape and
        // the button is moved to its edge.
        if (FloatingSpaceMenu.isRunning) {
            stopService(new Intent(this, FloatingSpaceMenu.class));
        }
        measureBounds();
        snapToEdge();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        stringCodec = new InfoProvider(this, false);
        // The file name is passed through encode, then stripped of \ / : * ? " < > | so it can be
        // used as a file name.
        SharedPreferences sharedPreferences = getSharedPreferences(PreferenceNameHelper.encode("DataStorage")
                .replaceAll("[\\\\/:*?\"<>|]", ""), MODE_PRIVATE);

        running = true;
        // The key is produced by stringCodec from a fixed string and passed through encode again;
        // the stored value is the encoded text of true.
        String key = stringCodec.decode("16zXndeq16HXqA==");
        String value = PreferenceNameHelper.encode(String.valueOf(Boolean.TRUE));
        sharedPreferences.edit().putString(PreferenceNameHelper.encode(key), value).apply();

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        usageStats = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        IntentFilter filter = new IntentFilter();
        filter.addAction("gvr.action.ACTIVITY");
        filter.addAction("gvr.action.SERVICE_MENU");
        // NOT_EXPORTED limits delivery to this app and the system; the receiver is unregistered in
        // onDestroy.
        registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);

        buttonView = LayoutInflater.from(this).inflate(R.layout.floating_space_button, null);
        bubbleLayout = buttonView.findViewById(R.id.bubbleLayout);
        container = buttonView.findViewById(R.id.container);
        TextView labelText = buttonView.findViewById(R.id.labelText);
        iconView = buttonView.findViewById(R.id.iconView);

        // Runs before the view has been laid out, so its width and height read as 0 and the bounds
        // come out as plain half-screen values.
        measureBounds();

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowCompat.applyCutoutMode(layoutParams);
        }

        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.x = 0;
        layoutParams.y = 0;

        windowManager.addView(buttonView, layoutParams);

        delayHandler.post(new ActionRunnable(this, 2));

        buttonView.setOnTouchListener(new DragTouchListener(this, 2));
        // buttonView.post queues the task on the view itself, to run once the view is attached to
        // the window added above.
        buttonView.post(new ActionRunnable(this, 3));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
        // Removes the window only while attached, then drops the receiver registered in onCreate.
        if (buttonView.isAttachedToWindow()) {
            windowManager.removeView(buttonView);
        }
        unregisterReceiver(receiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.requestedPackage = intent.getStringExtra("package");
        return START_NOT_STICKY;
    }

    /**
     * Only the sign of x picks the edge; x = 0 leaves the button centred, though the layout is
     * still updated.
     */
    public final void snapToEdge() {
        if (layoutParams.x < 0) {
            layoutParams.x = leftBound;
            // The rounded-corner background faces the edge the button sits on.
            container.setBackgroundResource(R.drawable.ripple_corners_left);
        } else if (layoutParams.x > 0) {
            layoutParams.x = rightBound;
            container.setBackgroundResource(R.drawable.ripple_corners_right);
        }
        windowManager.updateViewLayout(buttonView, layoutParams);
    }

    // Computes the horizontal and vertical limits for the button, measured from the screen centre
    public final void measureBounds() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

        int displayWidth = metrics.widthPixels;
        int displayHeight = metrics.heightPixels;

        viewWidth = buttonView.getWidth();
        viewHeight = buttonView.getHeight();
        orientation = getResources().getConfiguration().orientation;

        // System bar heights are added back to the long side, width in landscape and height in
        // portrait; a missing dimension resource counts as 0.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int statusBarRes = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = statusBarRes > 0 ? getResources().getDimensionPixelSize(statusBarRes) : 0;
            int navBarRes = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            int navBarHeight = navBarRes > 0 ? getResources().getDimensionPixelSize(navBarRes) : 0;
            displayWidth += statusBarHeight + navBarHeight;
        } else {
            int statusBarRes = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = statusBarRes > 0 ? getResources().getDimensionPixelSize(statusBarRes) : 0;
            int navBarRes = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            int navBarHeight = navBarRes > 0 ? getResources().getDimensionPixelSize(navBarRes) : 0;
            displayHeight += statusBarHeight + navBarHeight;
        }

        // For a 1080 px wide display and a 120 px button, halfWidth is 540, leftBound −480 and
        // rightBound 480, keeping the whole button on screen.
        int halfWidth = (int) (0.5f * displayWidth);
        leftBound = (-halfWidth) + (viewWidth / 2);
        rightBound = halfWidth - (viewWidth / 2);

        int halfHeight = (int) (0.5f * displayHeight);
        topBound = (-halfHeight) + (viewHeight / 2);
        bottomBound = halfHeight - (viewHeight / 2);
    }

    /**
     * Takes the package of the first entry after sorting with ItemComparator(1); on a null or
     * empty result foregroundPackage keeps its previous value.
     */
    public final void fetchForegroundPackage(UsageStatsManager usageStats) {
        long now = System.currentTimeMillis();
        // Asks for daily usage buckets touched in the last 60 seconds; without usage-access
        // permission the list comes back empty.
        List<UsageStats> list = usageStats.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 60000, now);
        if (list != null && !list.isEmpty()) {
            list.sort(new ItemComparator(1));
        }
        if (list != null && !list.isEmpty()) {
            foregroundPackage = list.get(0).getPackageName();
        }
    }
}
