/*
 * Runs screen recording as a foreground service of media projection type. A start intent carrying
 * the consent result code and data creates a ScreenRecorder and schedules its start 500 ms later.
 * A STOP_GVR_RECORDER intent, sent by the notification's Stop action, broadcasts the stop and
 * calls stopSelf. onDestroy then tears the recorder down step by step and asks the media scanner
 * to index the output file.
 */
package com.elnerix.gvortex.service;

import notifications.NotificationAction;
import notifications.NotificationBuilder;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.hardware.display.VirtualDisplay;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaMuxer;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.elnerix.gvortex.R;

import java.io.File;

import util.MediaScanCallback;
import util.RecorderStartTask;
import util.ScreenRecorder;

public class RecorderService extends Service {
    public static boolean running = false;
    public ScreenRecorder recorder;
    public Handler handler;

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onDestroy() {
        ScreenRecorder recorder = this.recorder;
        // Without consent no recorder was made, and there is nothing to release.
        if (recorder == null) {
            stopForeground(true);
            running = false;
            super.onDestroy();
            return;
        }
        // A stop within the 500 ms delay drops the start that is still pending.
        handler.removeCallbacksAndMessages(null);
        recorder.recording = false;
        AudioRecord audioRecord = recorder.audioRecord;
        if (audioRecord != null) {
            audioRecord.stop();
            recorder.audioRecord.release();
            recorder.audioRecord = null;
        }
        VirtualDisplay virtualDisplay = recorder.virtualDisplay;
        if (virtualDisplay != null) {
            virtualDisplay.release();
        }
        MediaProjection mediaProjection = recorder.mediaProjection;
        if (mediaProjection != null) {
            mediaProjection.stop();
        }
        // Each codec is stopped and then released in finally, so a codec that never started, where
        // stop throws IllegalStateException, is still released.
        MediaCodec[] codecs = {recorder.videoEncoder, recorder.audioEncoder};
        for (MediaCodec codec : codecs) {
            if (codec != null) {
                try {
                    codec.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } finally {
                    codec.release();
                }
            }
        }
        // MediaMuxer.stop throws IllegalStateException when the muxer was never started or wrote
        // no samples; the exception is logged and release still runs.
        MediaMuxer muxer = recorder.muxer;
        if (muxer != null) {
            try {
                muxer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            recorder.muxer.release();
        }
        HandlerThread handlerThread = recorder.handlerThread;
        if (handlerThread != null) {
            // quitSafely lets messages that are already due run before the looper ends, and join
            // waits for the thread to finish before the file is scanned.
            handlerThread.quitSafely();
            try {
                recorder.handlerThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // make the finished recording visible in the media store
        File outputFile = recorder.outputFile;
        if (outputFile.exists()) {
            String[] paths = {outputFile.getAbsolutePath()};
            MediaScanCallback callback = new MediaScanCallback(recorder);
            MediaScannerConnection.scanFile(recorder.context, paths, null, callback);
        }
        stopForeground(true);
        running = false;
        super.onDestroy();
    }

    @Override
    public final void onCreate() {
        Intent actionIntent = new Intent(this, RecorderService.class);
        actionIntent.setAction("STOP_GVR_RECORDER");
        PendingIntent actionPendingIntent = PendingIntent.getService(this, 0,
                actionIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel("GvrRecorderService", "Screen Recorder", NotificationManager.IMPORTANCE_LOW));
        NotificationBuilder builder = new NotificationBuilder(this, "GvrRecorderService");
        builder.contentTitle = NotificationBuilder.text("GVRecorder");
        builder.contentText = NotificationBuilder.text("Screen recording is running in the background.");
        builder.notification.icon = R.drawable.ic_notif_recorder;
        builder.actions.add(new NotificationAction(R.drawable.ic_action_stop_recorder, "Stop", actionPendingIntent));
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        Notification notification = builder.build();
        // From Android Q, capture through MediaProjection needs a foreground service started with
        // the media projection type; older versions use the plain call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            startForeground(454, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        else
            startForeground(454, notification);
        running = true;
        super.onCreate();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Activity.RESULT_OK is -1. A cancelled consent returns RESULT_CANCELED, 0, which is also
        // the default here, so no recorder is made and onDestroy takes its early path.
        int resultCode = intent.getIntExtra("RESULT_CODE", 0);
        Intent data = intent.getParcelableExtra("DATA");
        // The stop action is checked before the consent values, so a stop intent never creates a
        // recorder.
        if ("STOP_GVR_RECORDER".equals(intent.getAction())) {
            Intent stopIntent = new Intent("gvr.broadcast.RECORDER");
            stopIntent.putExtra("ACTION", "STOP_GVR_RECORDER");
            sendBroadcast(stopIntent);
            stopSelf();
            return START_NOT_STICKY;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            this.recorder = new ScreenRecorder(this, resultCode, data);
            handler = new Handler();
            // The handler belongs to the thread running onStartCommand, so the recorder start runs
            // there 500 ms later.
            handler.postDelayed(new RecorderStartTask(recorder, 0), 500);
        }
        return START_NOT_STICKY;
    }
}
