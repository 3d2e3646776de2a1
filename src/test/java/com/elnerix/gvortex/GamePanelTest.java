/*
 * Robolectric tests of the in-game overlays: the boost animation, the floating panel button and
 * the panel menu. Each test builds a service from an intent and then drives its views directly. It
 * advances the main looper with idle and reads back the windows, notifications, started and
 * stopped services and stored preferences through shadows. The static helpers overlays, idle and
 * tap are also used by CrosshairTest. The services' static running flags are set by hand to steer
 * what a stop path stops, and are cleared again afterwards.
 */
package com.elnerix.gvortex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnerix.gvortex.service.FBoosting;
import com.elnerix.gvortex.service.FCrosshair;
import com.elnerix.gvortex.service.FCrosshairMenu;
import com.elnerix.gvortex.service.FInformation;
import com.elnerix.gvortex.service.FSpaceButton;
import com.elnerix.gvortex.service.FSpaceMenu;
import com.elnerix.gvortex.service.PingForegroundService;

import storage.KeyValueStore;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class GamePanelTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @Before
  public void installGame() {
    // Every test runs with com.example.game installed as Space Game in the game category.
    StartApp.install(app, "com.example.game", "Space Game", ApplicationInfo.CATEGORY_GAME);
  }

  static List<View> overlays(Service service) {
    // The views that the service's WindowManager holds, as recorded by its shadow.
    return ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(WindowManager.class))).getViews();
  }

  static void idle(long ms) {
    // Advances the fake main-looper clock by ms and runs the tasks that fall due.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  /**
   * One gesture whose events share a single timestamp: a dx of 0 is a tap, and a large dx is a
   * drag.
   */
  static void tap(View view, float dx) {
    long now = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100 + dx, 100, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100 + dx, 100, 0));
  }

  @Test
  public void boostOverlayFillsItsBarsFadesAwayAndToasts() {
    // The package and its name arrive as a JSON string under the data extra.
    Intent intent = new Intent(app, FBoosting.class).putExtra("data", "{\"package\":\"com.example.game\",\"appName\":\"Space Game\"}");
    ServiceController<FBoosting> controller = Robolectric.buildService(FBoosting.class, intent);
    FBoosting service = controller.create().startCommand(0, 1).get();
    // Two windows: the boost overlay and a second window that holds the toast text.
    assertEquals(2, overlays(service).size());
    TextView toast = overlays(service).get(1).findViewById(R.id.toast_text);
    assertEquals("Space Game is Optimized, Enjoy!", toast.getText().toString());

    // 2.5 s lets the bars fill, the overlay fade and the service stop itself.
    idle(2500);
    for (View bar : new View[] {service.firstBar, service.secondBar, service.thirdBar}) {
      assertEquals(0f, bar.getTranslationY(), 0f);
      assertEquals(100, ((android.widget.ProgressBar) bar).getProgress());
    }
    assertEquals(0f, service.overlayLayout.getAlpha(), 0.01f);
    assertTrue(shadowOf(service).isStoppedBySelf());
    // Destroying the service must remove both windows.
    controller.destroy();
    assertTrue(overlays(service).isEmpty());
  }

  @Test
  public void panelButtonShowsItsNotificationMovesOpensTheMenuAndStops() {
    ServiceController<FSpaceButton> controller = Robolectric.buildService(FSpaceButton.class,
        new Intent(app, FSpaceButton.class).putExtra("package", "com.example.game"));
    FSpaceButton service = controller.create().startCommand(0, 1).get();
    // Lets posted work run, such as the refresh that places the button once it has a size.
    idle(100);
    Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
    assertEquals("Space Game is Optimized", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    assertEquals("Stop Vortex Panel", shown.actions[0].title.toString());

    int width = app.getResources().getDisplayMetrics().widthPixels;
    // The button starts at x = -width/2; a drag of 0.7 of the width to the right snaps it to
    // +width/2, the other side.
    assertEquals(-width / 2, service.controller.params.x);
    tap(service.overlayView, width * 0.7f);
    assertEquals(width / 2, service.controller.params.x);
    // A tap without movement starts the menu service for the same package, with toolMode false.
    tap(service.overlayView, 0);
    Intent menu = shadowOf(app).getNextStartedService();
    assertEquals(FSpaceMenu.class.getName(), menu.getComponent().getClassName());
    assertEquals("com.example.game", menu.getStringExtra("package"));
    assertFalse(menu.getBooleanExtra("toolMode", true));

    // With the menu flagged as running, a configuration change stops it.
    FSpaceMenu.running = true;
    service.onConfigurationChanged(new Configuration());
    assertEquals(FSpaceMenu.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

    // With both flags set, STOP_PANEL_SERVICE stops the crosshair and then the information service
    // before the button service stops itself.
    FCrosshair.isRunning = true;
    FInformation.isRunning = true;
    controller.withIntent(new Intent(app, FSpaceButton.class).setAction("STOP_PANEL_SERVICE")).startCommand(0, 2);
    assertEquals(FCrosshair.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    assertEquals(FInformation.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    assertTrue(shadowOf(service).isStoppedBySelf());
    // The static flags are reset so that later tests start clean.
    FCrosshair.isRunning = FInformation.isRunning = FSpaceMenu.running = false;
  }

  private FSpaceMenu openMenu() {
    // Each call builds a new menu service instance for the test game.
    return Robolectric.buildService(FSpaceMenu.class,
        new Intent(app, FSpaceMenu.class).putExtra("package", "com.example.game")).create().startCommand(0, 1).get();
  }

  @Test
  public void menuModesAreStoredPerGameAndStayExclusive() {
    FSpaceMenu menu = openMenu();
    assertEquals("Space Game", menu.appNameText.getText().toString());
    // With nothing stored, the balance toggle starts on.
    assertTrue(menu.balanceModeToggle.checked);

    menu.performanceModeToggle.performClick();
    // The performance choice is stored in ModeStore under the package name as 2 and is read back
    // through mode.
    assertEquals(2, new KeyValueStore(app, "ModeStore").mode("com.example.game"));
    assertTrue(menu.performanceModeToggle.checked);
    assertFalse(menu.balanceModeToggle.checked);
    assertEquals("Performance mode", menu.statusText.getText().toString());

    // A second menu reads the stored mode, so the choice lasts per game.
    FSpaceMenu again = openMenu();
    assertTrue(again.performanceModeToggle.checked);
    assertFalse(again.batteryModeToggle.checked);

    // the configure action sets the open menu's toggles, and its receiver is the app's alone
    app.sendBroadcast(new Intent("gvr.action.CONFIGURE_MENU").putExtra("ACTION", "TOGGLE_MODE_BATTERY").putExtra("VALUE", true));
    // Lets the broadcast be delivered on the main looper before the toggle is checked.
    idle(10);
    assertTrue(again.batteryModeToggle.checked);
    // Finds this menu's receiver among those registered and requires the not-exported flag on it.
    assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(r -> r.broadcastReceiver == again.configReceiver
        && (r.flags & Context.RECEIVER_NOT_EXPORTED) != 0));
  }

  @Test
  public void menuTogglesStartAndStopTheToolsAndFocusMode() {
    // A stored cross_id of 2 must be handed on to the crosshair menu.
    new KeyValueStore(app, "Crosshair").put(2, "cross_id");
    FSpaceMenu menu = openMenu();
    menu.informationToggle.performClick();
    assertEquals(FInformation.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    // A second click on the same toggle stops what the first click started.
    menu.informationToggle.performClick();
    assertEquals(FInformation.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    menu.pingOptToggle.performClick();
    assertEquals(PingForegroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    menu.crosshairToggle.performClick();
    assertEquals(FCrosshair.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    // Turning the crosshair on starts the overlay and then its menu, in that order.
    Intent crosshairMenu = shadowOf(app).getNextStartedService();
    assertEquals(FCrosshairMenu.class.getName(), crosshairMenu.getComponent().getClassName());
    assertEquals(2, crosshairMenu.getIntExtra("cross_id", 0));

    NotificationManager notifications = app.getSystemService(NotificationManager.class);
    // Without notification policy access, the toggle stays off and the access settings screen
    // opens.
    menu.focusModeToggle.performClick();
    assertFalse(menu.focusModeToggle.checked);
    assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    shadowOf(notifications).setNotificationPolicyAccessGranted(true);
    menu.focusModeToggle.performClick();
    // Once access is granted, turning it on sets priority-only interruptions and turning it off
    // restores all.
    assertEquals(NotificationManager.INTERRUPTION_FILTER_PRIORITY, notifications.getCurrentInterruptionFilter());
    menu.focusModeToggle.performClick();
    assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, notifications.getCurrentInterruptionFilter());
  }

  @Test
  public void slidersSetBrightnessAndVolumeAndFollowOutsideChangesAndATapOutsideCloses() {
    FSpaceMenu menu = openMenu();
    // Calls the listener directly as a user drag would: a progress of 200 becomes the system
    // brightness.
    shadowOf(menu.brightnessSeekBar).getOnSeekBarChangeListener().onProgressChanged(menu.brightnessSeekBar, 200, true);
    assertEquals(200, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
    AudioManager audio = app.getSystemService(AudioManager.class);
    // A volume progress of 3 goes to the music stream.
    shadowOf(menu.volumeSeekBar).getOnSeekBarChangeListener().onProgressChanged(menu.volumeSeekBar, 3, true);
    assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

    Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 40);
    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
    // After the looper runs, the sliders follow brightness and volume values changed outside the
    // menu.
    idle(10);
    assertEquals(40, menu.brightnessSeekBar.getProgress());
    assertEquals(5, menu.volumeSeekBar.getProgress());

    // A click on the root layout closes the menu; 300 ms lets the close finish.
    menu.rootLayout.performClick();
    idle(300);
    assertTrue(shadowOf(menu).isStoppedBySelf());
  }
}
