/*
 * Robolectric tests for the floating information panel, its settings menu and the ping stabilizer
 * service. The panel tests start FInformation through the panel helper, feed it sticky battery
 * broadcasts and read the text views it exposes. The menu test hands the intent the menu starts
 * back to the running panel by hand, because Robolectric records started services instead of
 * delivering them. The ping test runs a real loopback HTTP server and points the stored "ping_api"
 * address at it. FInformation.isRunning is static, so it is reset after each test to keep tests
 * independent.
 */
package com.elnerix.gvortex;

import static com.elnerix.gvortex.GamePanelTest.idle;
import static com.elnerix.gvortex.GamePanelTest.overlays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;

import com.elnerix.gvortex.service.FInformation;
import com.elnerix.gvortex.service.FInformationMenu;
import com.elnerix.gvortex.service.PingForegroundService;
import com.sun.net.httpserver.HttpServer;

import storage.KeyValueStore;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class InformationPanelTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @After
  public void stop() {
    FInformation.isRunning = false;
  }

  /**
   * Builds and creates the service, then delivers one start command (flags 0, start id 1), so the
   * panel has already passed onStartCommand when it is returned.
   */
  private FInformation panel(Intent intent) {
    return Robolectric.buildService(FInformation.class, intent).create().startCommand(0, 1).get();
  }

  @Test
  public void panelShowsLiveFiguresOverOtherAppsAndKeepsThemFresh() {
    // Battery temperature comes in tenths of a degree, so 315 is 31.5 and the expected "31 °C"
    // shows the fraction is dropped; level 40 of scale 100 gives "40 %".
    app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 40)
        .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 315));
    FInformation panel = panel(new Intent(app, FInformation.class));
    assertEquals(1, overlays(panel).size());
    assertEquals("40 %", panel.batteryText.getText().toString());
    assertEquals("31 °C", panel.tempText.getText().toString());
    assertTrue(panel.cpuText.getText().toString().endsWith(" %"));
    assertTrue(panel.ramText.getText().toString().endsWith(" %"));

    app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 39)
        .putExtra(BatteryManager.EXTRA_SCALE, 100));
    // Just over a second passes before the next checks; by then 39 of 100 must read "39 %", and
    // the FPS text, which the first checks leave alone, must be filled.
    idle(1100);
    assertEquals("39 %", panel.batteryText.getText().toString());
    assertTrue(panel.fpsText.getText().toString().endsWith(" FPS"));
  }

  @Test
  public void menuSwitchesStartFromTheStoredFlagsAndChangeTheLivePanel() {
    // Battery is stored as off before the panel starts, so the menu must read it back unchecked,
    // while cpu, never stored, reads as checked.
    new KeyValueStore(app, "FloatingInformationView").put(false, "info_battery");
    FInformation panel = panel(new Intent(app, FInformation.class));
    // A down then up at the same point (actions 0 and 1) counts as a tap on the menu button, which
    // starts FInformationMenu.
    panel.menuButton.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 5, 5, 0));
    panel.menuButton.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 1, 5, 5, 0));
    Intent open = shadowOf(app).getNextStartedService();
    assertEquals(FInformationMenu.class.getName(), open.getComponent().getClassName());

    ServiceController<FInformationMenu> controller = Robolectric.buildService(FInformationMenu.class, open);
    FInformationMenu menu = controller.create().get();
    assertFalse(menu.batterySwitch.isChecked());
    assertTrue(menu.cpuSwitch.isChecked());
    menu.fpsSwitch.setChecked(false);
    // Flipping a switch starts the panel service with the change; the test delivers that intent to
    // the live panel as start id 2.
    Intent change = shadowOf(app).getNextStartedService();
    panel.onStartCommand(change, 0, 2);
    assertEquals(View.GONE, panel.fpsText.getVisibility());
    assertEquals(View.VISIBLE, panel.cpuText.getVisibility());

    menu.closeButton.performClick();
    assertTrue(shadowOf(menu).isStoppedBySelf());
  }

  @Test
  public void pingStabilizerPingsWhileItLivesAndItsActionStopsIt() throws Exception {
    CountDownLatch pinged = new CountDownLatch(1);
    // Port 0 lets the system choose a free port, read back through getAddress; the handler counts
    // down on the first request and answers 204 with no body (-1).
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", exchange -> {
      pinged.countDown();
      exchange.sendResponseHeaders(204, -1);
      exchange.close();
    });
    server.start();
    app.getSharedPreferences("settings", 0).edit()
        .putString("ping_api", "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
    ServiceController<PingForegroundService> controller = Robolectric.buildService(PingForegroundService.class);
    PingForegroundService service = controller.create().startCommand(0, 1).get();
    Notification shown = shadowOf(service).getLastForegroundNotification();
    assertEquals("Stabilizing your ping", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    assertEquals("Stop Stabilizer", shown.actions[0].title.toString());

    // The ping runs off the main thread, so the loop alternates 50 ms of main-looper time with a
    // real 20 ms sleep, for at most ten seconds, until the server has seen one request.
    long end = System.currentTimeMillis() + 10000;
    while (pinged.getCount() > 0 && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      Thread.sleep(20);
    }
    server.stop(0);
    assertEquals(0, pinged.getCount());

    shown.actions[0].actionIntent.send();
    // Sending the stop action only records a service start; that intent is delivered here as start
    // id 2.
    controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
    assertTrue(shadowOf(service).isStoppedBySelf());
    controller.destroy();
    // After destroy the static flag must be cleared and no ping callback left queued, or pinging
    // would go on after the stop.
    assertFalse(PingForegroundService.running);
    assertFalse(service.handler.hasCallbacks(service.pingRunnable));
  }
}
