/*
 * Runs a foreground service that shows a ping-stabilizing notification and runs StatsRunnable on
 * the main-thread handler from creation until destruction. The notification's Stop action sends
 * STOP_PING_SERVICE back to this service, which then leaves the foreground and stops itself; any
 * other start keeps it running as sticky.
 */
package com.elnerix.gvortex.service;

import tasks.StatsRunnable;

import notifications.NotificationAction;
import notifications.NotificationBuilder;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.elnerix.gvortex.R;

public class PingForegroundService extends Service {
    public static boolean running = false;
    /**
     * Created during construction on the main thread, so its looper is the main looper and the
     * runnable runs there.
     */
    public final Handler handler = new Handler();
    public NotificationManager notificationManager;
    public StatsRunnable pingRunnable;
    public NotificationBuilder notificationBuilder;

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        running = false;
        // Drops any still-pending post of pingRunnable, so it does not run after the service is
        // gone.
        handler.removeCallbacks(pingRunnable);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "STOP_PING_SERVICE".equals(intent.getAction())) {
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        }
        // START_STICKY lets the system recreate the service after a kill; such a restart can come
        // with a null intent, which also ends here.
        return START_STICKY;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        running = true;
        Intent actionIntent = new Intent(this, PingForegroundService.class);
        actionIntent.setAction("STOP_PING_SERVICE");
        PendingIntent actionPendingIntent = PendingIntent.getService(this, 0,
                actionIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder = new NotificationBuilder(this, "PingServiceChannel");
        notificationBuilder.contentText = NotificationBuilder.text("Stabilizing your ping");
        notificationBuilder.notification.icon = R.drawable.ic_notif_ping;
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        notificationBuilder.actions.add(new NotificationAction(
                android.R.drawable.ic_delete,
                "Stop Stabilizer",
                actionPendingIntent
        ));
        // The channel is created before startForeground, because from Android O a notification
        // needs an existing channel. There its IMPORTANCE_MIN, not the builder's PRIORITY_MAX,
        // sets how the notification shows.
        NotificationChannel channel = new NotificationChannel("PingServiceChannel", "Ping Stabilizer",
                NotificationManager.IMPORTANCE_MIN);
        notificationManager = getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);
        startForeground(2, notificationBuilder.build());
        pingRunnable = new StatsRunnable(this, 29);
        handler.post(pingRunnable);
    }
}
