/*
 * Keeps a draggable floating panel button on screen as a foreground service. onCreate builds the
 * overlay window parameters and hands them to a SpaceButtonController, which the other methods use
 * for settings, notification state and the receiver. It posts a notification with a stop action,
 * registers a non-exported receiver for two actions, lets the controller set up the view, then
 * adds the window and attaches a drag listener. Each onStartCommand updates the notification text
 * for the current package. The stop action first shuts down the crosshair and info services if
 * they run, then stops this one. onConfigurationChanged closes FSpaceMenu and rebuilds the view
 * through the controller.
 */
package com.elnerix.gvortex.service;

import notifications.NotificationAction;
import notifications.NotificationBuilder;

import tasks.OverlayRunnable;

import M1.HideAnimationListener;

import display.CutoutHelper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elnerix.gvortex.R;

import p2.SpaceSettings;

import q2.OverlayDragListener;
import q2.SpaceButtonController;

import r2.SpaceButtonCallback;

import s2.DeviceStats;

import util.PackageLabelHelper;

public class FSpaceButton extends Service implements SpaceButtonCallback{
    /**
     * Static so other code can check whether this service is running.
     */
    public static boolean isRunning = false;

    public WindowManager windowManager;
    public SpaceButtonController controller;
    public View overlayView;

    //layout views
    public LinearLayout buttonContainer;
    public ImageView toggleIcon;
    public ConstraintLayout panelLayout;

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        overlayView = LayoutInflater.from(this).inflate(R.layout.layout_spacebutton, null);
        WindowManager.LayoutParams overlayParams = new WindowManager.LayoutParams();
        overlayParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        overlayParams.flags = (WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            CutoutHelper.applyCutoutMode(overlayParams);
        }
        overlayParams.format = PixelFormat.TRANSLUCENT;
        overlayParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        overlayParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        overlayParams.gravity = Gravity.CENTER;
        overlayParams.x = 0;
        overlayParams.y = 0;

        // controller.context and controller.service, used below, come from this constructor call.
        // The controller also gets the same overlayParams object that is later passed to addView.
        controller = new SpaceButtonController(this,this,this,overlayParams);

        // Foreground notification with an action that stops the panel
        Context context = controller.context;
        // The stop action points back at this service, and onStartCommand checks for it by its
        // action string.
        Intent stopIntent = new Intent(context, FSpaceButton.class);
        stopIntent.setAction("STOP_PANEL_SERVICE");
        // FLAG_IMMUTABLE is required for PendingIntents on newer Android releases, and
        // FLAG_UPDATE_CURRENT reuses any matching pending intent with the new extras.
        PendingIntent stopPendingIntent = PendingIntent.getService(context, 0, stopIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationBuilder builder = new NotificationBuilder(context, "FSpaceButton");
        builder.contentTitle = NotificationBuilder.limitLength("App is Optimized");
        builder.notification.icon = R.drawable.ic_notif_panel;
        builder.setFlag(2);
        builder.actions.add(new NotificationAction(R.drawable.ic_action_stop_panel, "Stop Vortex Panel", stopPendingIntent));
        controller.notificationBuilder = builder;
        // The channel must exist before a notification is posted on it. IMPORTANCE_MIN keeps it as
        // unobtrusive as the system allows.
        NotificationChannel channel = new NotificationChannel("FSpaceButton", "Panel Vortex", NotificationManager.IMPORTANCE_MIN);
        controller.notificationManager = context.getSystemService(NotificationManager.class);
        controller.notificationManager.createNotificationChannel(channel);
        Notification notification = controller.notificationBuilder.build();
        // Id 1 matches the notify call in onStartCommand, so those updates replace this foreground
        // notification.
        controller.service.startForeground(1, notification);

        IntentFilter filter = new IntentFilter();
        filter.addAction("gvr.action.ACTIVITY");
        filter.addAction("gvr.action.SERVICE_MENU");
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions. The receiver is
        // unregistered in onDestroy.
        registerReceiver(controller.receiver, filter, Context.RECEIVER_NOT_EXPORTED);

        buttonContainer = overlayView.findViewById(R.id.button_container);
        panelLayout = overlayView.findViewById(R.id.panel_layout);
        toggleIcon = overlayView.findViewById(R.id.toggle_icon);
        toggleIcon.getWidth();

        // The controller sets up the view before the window is added.
        controller.setupView(overlayView);

        windowManager.addView(overlayView, overlayParams);
        overlayView.setOnTouchListener(new OverlayDragListener(controller,overlayView));
        // Posting to the view delays the runnable until after the view is attached and queued for
        // layout.
        overlayView.post(new OverlayRunnable(controller,27,overlayView));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing package extra keeps the previously stored package name.
        String packageExtra = intent.getStringExtra("package");
        SpaceSettings settings = controller.settings;
        if (packageExtra != null) {
            settings.packageName = intent.getStringExtra("package");
        }
        NotificationBuilder builder = controller.notificationBuilder;
        String packageName = settings.packageName;
        Context context = controller.context;
        // The notification text is refreshed on every start command, including the stop action.
        builder.setContentText(PackageLabelHelper.getAppLabel(context, packageName) + " is Optimized");
        controller.notificationManager.notify(1, controller.notificationBuilder.build());
        // The other overlays stop first. stopForeground(true) then removes the notification, and
        // stopSelf leads to onDestroy.
        if ("STOP_PANEL_SERVICE".equals(intent.getAction())) {
            if (FCrosshair.isRunning) {
                context.stopService(new Intent(context, FCrosshair.class));
            }
            if (FInformation.isRunning) {
                context.stopService(new Intent(context, FInformation.class));
            }
            Service service = controller.service;
            service.stopForeground(true);
            service.stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isRunning = false;
        // The window is removed only if attached, since removeView throws for a detached view.
        if (overlayView.isAttachedToWindow()) {
            windowManager.removeView(overlayView);
        }
        unregisterReceiver(controller.receiver);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        if(FSpaceMenu.running){
            Intent intent = new Intent(this, FSpaceMenu.class);
            stopService(intent);
        }
        controller.setupView(overlayView);
        controller.refresh();
    }

    /**
     * Padding changes at once, while alpha animates from its current value to targetAlpha with a
     * duration argument of 100.
     */
    public void animatePadding(float targetAlpha, int left, int top, int right, int bottom) {
        buttonContainer.setPadding(left,top,right,bottom);
        DeviceStats.animateAlpha(buttonContainer,buttonContainer.getAlpha(),targetAlpha,100);
    }

    /**
     * VISIBLE shows the icon and animates its width to the scale_35 dimension. GONE animates the
     * width to 0 and hands completion to HideAnimationListener. Any other value, such as
     * INVISIBLE, does nothing.
     */
    public void animateVisibility(int visibility){
        if(visibility == View.VISIBLE){
            toggleIcon.setVisibility(View.VISIBLE);
            int width = getResources().getDimensionPixelSize(R.dimen.scale_35);
            DeviceStats.animateWidth(toggleIcon,width,null);
        }else if(visibility == View.GONE){
            DeviceStats.animateWidth(toggleIcon,0,new HideAnimationListener(this));
        }
    }
}
