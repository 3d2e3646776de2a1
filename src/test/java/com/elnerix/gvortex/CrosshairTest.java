/*
 * Robolectric tests of the crosshair overlay service and its settings menu service. The first test
 * starts the overlay with extras and checks the window flags, position, image rotation, alpha,
 * width, drawable and tint. It then checks that the values reach the Crosshair store. The second
 * test opens the menu over a running overlay and drives each control. It reads the started intents
 * to confirm that each change is sent on, then exercises reset and close.
 */
package com.elnerix.gvortex;

import static com.elnerix.gvortex.GamePanelTest.idle;
import static com.elnerix.gvortex.GamePanelTest.overlays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.elnerix.gvortex.service.FCrosshair;
import com.elnerix.gvortex.service.FCrosshairMenu;

import storage.KeyValueStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrosshairTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @After
  public void stop() {
    // isRunning is a static flag shared across tests; clearing it keeps one test's service from
    // looking alive in the next.
    FCrosshair.isRunning = false;
  }

  private FCrosshair crosshair(Intent intent) {
    // Runs create and then a single onStartCommand with flags 0 and start id 1.
    return Robolectric.buildService(FCrosshair.class, intent).create().startCommand(0, 1).get();
  }

  @Test
  public void crosshairShowsAtTheCentreWithoutTouchesAndAppliesAndStoresEachCommand() {
    FCrosshair service = crosshair(new Intent(app, FCrosshair.class).putExtra("size_value", 2.0f)
        .putExtra("rotate_value", 45).putExtra("opacity_value", 0.5f).putExtra("position_x", 12)
        .putExtra("cross_id", 3).putExtra("color_id", 1));
    WindowManager.LayoutParams params = service.overlayParams;
    assertEquals(1, overlays(service).size());
    // The overlay window must not take touches, so they pass through to what lies beneath it.
    assertTrue((params.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
    assertEquals(12, params.x);
    assertEquals(45f, service.crosshairImage.getRotation(), 0f);
    assertEquals(0.5f, service.crosshairImage.getAlpha(), 0f);
    // A size of 2.0 doubles the base width taken from margin_24.
    assertEquals(2 * app.getResources().getDimensionPixelSize(R.dimen.margin_24),
        service.crosshairImage.getLayoutParams().width);
    assertEquals(R.drawable.cross3, shadowOf(service.crosshairImage.getDrawable()).getCreatedFromResId());
    // A color_id of 1 is expected to become a red SRC_ATOP tint.
    assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP), service.crosshairImage.getColorFilter());

    // The store is read only after a second of main-looper time has run.
    idle(1000);
    KeyValueStore stored = new KeyValueStore(app, "Crosshair");
    // The default's type selects the getter: a Float default reads a float, an Integer default
    // reads an int.
    assertEquals(2.0f, stored.get(1.0f, "size_value"));
    assertEquals(45, stored.get(0, "rotate_value"));
    assertEquals(3, stored.get(0, "cross_id"));
  }

  @Test
  public void menuShowsTheSettingsAndEachControlSendsTheLiveCrosshairItsChange() {
    crosshair(new Intent(app, FCrosshair.class));
    Intent open = new Intent(app, FCrosshairMenu.class).putExtra("size_value", 1.5f).putExtra("rotate_value", 90)
        .putExtra("position_x", 4).putExtra("cross_id", 2);
    FCrosshairMenu menu = Robolectric.buildService(FCrosshairMenu.class, open).create().startCommand(0, 1).get();
    // Size is shown as a percentage, so 1.5 becomes 150%; y shows 0 because no extra gives it.
    assertEquals("Size\n150%", menu.sizeText.getText().toString());
    assertEquals("90\u00b0", menu.rotationText.getText().toString());
    assertEquals("X = 4\ny = 0", menu.positionText.getText().toString());
    assertEquals(2, menu.controller.crossAdapter.selectedId);
    // Drops the start intents from opening the menu, so later reads see only those the controls
    // cause.
    shadowOf(app).clearStartedServices();

    menu.opacitySlider.setProgress(40);
    // A progress of 40 is sent on as an opacity of 0.4.
    assertEquals(0.4f, shadowOf(app).getNextStartedService().getFloatExtra("opacity_value", 0), 0.001f);
    // A dial progress of 180 must go out as rotate_value 180.
    menu.rotationDial.setProgress(180);
    assertEquals(180, shadowOf(app).getNextStartedService().getIntExtra("rotate_value", 0));
    long now = SystemClock.uptimeMillis();
    menu.moveRightButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    // A 120 ms hold on the right button moves x from 4 to 7.
    idle(120);
    menu.moveRightButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    assertEquals(4 + 3, menu.controller.settings.positionX);
    // The list is measured and laid out by hand so that its second child exists and can be
    // clicked.
    menu.colorList.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
    menu.colorList.layout(0, 0, 600, 60);
    menu.colorList.getChildAt(1).performClick();
    Intent last = null;
    // Several intents may be queued, so all are drained and only the last is checked.
    for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) last = next;
    assertEquals(1, last.getIntExtra("color_id", 0));

    menu.resetButton.performClick();
    Intent reset = shadowOf(app).getNextStartedService();
    // Reset sends the defaults, a size of 1.0 and an x of 0, and the label returns to 100%.
    assertEquals(1.0f, reset.getFloatExtra("size_value", 0), 0f);
    assertEquals(0, reset.getIntExtra("position_x", -1));
    assertEquals("Size\n100%", menu.sizeText.getText().toString());

    menu.closeButton.performClick();
    // Close makes the menu service stop itself.
    assertTrue(shadowOf(menu).isStoppedBySelf());
  }
}
