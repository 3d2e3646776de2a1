/*
 * Robolectric tests for RecorderService's start and stop path and for game focus in
 * VortexNotificationService. The recorder test drives the service through its controller, delivers
 * its stop action's intent by hand, and checks that the static running flag is cleared and
 * foreground is ended on destroy, with and without consent. The focus test shows another app's
 * notification is kept while game focus is off for the selected package.
 */
package com.elnerix.gvortex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.service.notification.StatusBarNotification;

import com.elnerix.gvortex.Service.VortexNotificationService;
import com.elnerix.gvortex.service.RecorderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecorderAndFocusTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @Test
  public void recorderStartsWithTheConsentAndItsStopActionEndsIt() throws Exception {
    Intent consent = new Intent(app, RecorderService.class)
        .putExtra("RESULT_CODE", Activity.RESULT_OK).putExtra("DATA", new Intent("consent"));
    ServiceController<RecorderService> controller = Robolectric.buildService(RecorderService.class, consent);
    RecorderService service = controller.create().startCommand(0, 1).get();
    // With RESULT_OK and a DATA intent the service goes foreground on the "GvrRecorderService"
    // channel, which it must also create, with "Stop" as the first action.
    Notification shown = shadowOf(service).getLastForegroundNotification();
    assertNotNull(shown);
    assertEquals("GvrRecorderService", shown.getChannelId());
    assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("GvrRecorderService"));
    assertEquals("Stop", shown.actions[0].title.toString());

    shown.actions[0].actionIntent.send();
    // The action's PendingIntent starts the service again with action STOP_GVR_RECORDER, delivered
    // here as start id 2.
    Intent stop = shadowOf(app).getNextStartedService();
    assertEquals("STOP_GVR_RECORDER", stop.getAction());
    controller.withIntent(stop).startCommand(0, 2);
    // Stopping also broadcasts that value in an "ACTION" extra, as the first broadcast of this
    // test.
    assertEquals("STOP_GVR_RECORDER", shadowOf(app).getBroadcastIntents().get(0).getStringExtra("ACTION"));
    assertTrue(shadowOf(service).isStoppedBySelf());
    controller.destroy();
    assertFalse(RecorderService.running);
    assertTrue(shadowOf(service).isForegroundStopped());

    // without consent no recorder is made, and the service still stops cleanly
    Intent denied = new Intent(app, RecorderService.class).putExtra("RESULT_CODE", Activity.RESULT_CANCELED);
    // RESULT_CANCELED with no DATA must still create, start and destroy without throwing, leaving
    // running false.
    Robolectric.buildService(RecorderService.class, denied).create().startCommand(0, 1).destroy();
    assertFalse(RecorderService.running);
  }

  @Test
  public void gameFocusIsReadyOnConnectAndKeepsNotificationsWhileItIsOff() {
    VortexNotificationService service = Robolectric.buildService(VortexNotificationService.class).create().get();
    service.onListenerConnected();
    assertEquals("Game Focus now Ready", ShadowToast.getTextOfLatestToast());
    // Game focus settings are read from the preferences file named by the empty string; the
    // selected package's flag is keyed "package:gFocus".
    SharedPreferences prefs = app.getSharedPreferences("", 0);
    prefs.edit().putString("sPkg", "com.example.game").putBoolean("com.example.game:gFocus", false).commit();

    Notification message = new Notification();
    shadowOf(service).addActiveNotification("com.example.chat", 1, message);
    StatusBarNotification posted = service.getActiveNotifications()[0];
    // With gFocus false for the selected game the posted notification is not cancelled, so one
    // stays active.
    service.onNotificationPosted(posted);
    assertEquals(1, service.getActiveNotifications().length);
  }
}
