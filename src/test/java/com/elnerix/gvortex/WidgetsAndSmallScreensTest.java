/*
 * Robolectric tests of single activities and custom widgets. Each test builds one piece against a
 * fresh application, drives it through the looper, clicks or touch events, and checks the texts,
 * started intents or state that result. The tests share nothing but the application field.
 */
package com.elnerix.gvortex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnerix.gvortex.widget.ToggleLinearLayout;
import com.elnerix.gvortex.widget.ToggleTextView;
import com.elnerix.gvortex.widget.VerticalSeekBar;
import com.privetia.customToast;
import com.privetia.dialog.simpledialog$;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WidgetsAndSmallScreensTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @Test
  public void debugActivityShowsTheErrorTextASecondLater() {
    Intent intent = new Intent(app, DebugActivity.class).putExtra("errorDetails", "trace of the crash");
    DebugActivity activity = Robolectric.buildActivity(DebugActivity.class, intent).setup().get();
    assertEquals("", activity.errorText.getText().toString());
    // The error text is empty right after setup and filled only once one second of simulated
    // main-looper time has passed.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertEquals("trace of the crash", activity.errorText.getText().toString());
  }

  @Test
  public void aCrashInAnActivityOpensDebugActivityWithItsTrace() {
    // Setting up the activity installs a default handler that opens DebugActivity; restoring the
    // previous handler in finally keeps it from reaching later tests.
    Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
    try {
      // The package named here has no installed launcher activity.
      Robolectric.buildActivity(RefreshActivity.class,
          new Intent(app, RefreshActivity.class).putExtra("package", "none.such")).setup();
      // The handler is called directly rather than by throwing, so the test thread goes on to
      // inspect the started intent.
      Thread.getDefaultUncaughtExceptionHandler()
          .uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
      Intent started = shadowOf(app).getNextStartedActivity();
      assertEquals(DebugActivity.class.getName(), started.getComponent().getClassName());
      assertTrue(started.getStringExtra("errorDetails").contains("IllegalStateException: boom"));
    } finally {
      Thread.setDefaultUncaughtExceptionHandler(before);
    }
  }

  @Test
  public void refreshActivityOpensThePackageAndFinishes() {
    // Registers a MAIN/LAUNCHER activity so the package's launch intent resolves, as
    // StartApp.install does, without package info.
    ComponentName game = new ComponentName("com.example.game", "com.example.game.Main");
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
    IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
    launcher.addCategory(Intent.CATEGORY_LAUNCHER);
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);

    Activity activity = Robolectric.buildActivity(RefreshActivity.class,
        new Intent(app, RefreshActivity.class).putExtra("package", "com.example.game")).setup().get();
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals("com.example.game", started.getComponent().getPackageName());
    assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);
    assertTrue(activity.isFinishing());
  }

  @Test
  public void simpleDialogActivityShowsTheDialogAndToastShows() {
    // Setting up the activity shows the dialog at once; the positive button's text is then
    // checked.
    Robolectric.buildActivity(simpledialog$.class).setup();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    assertEquals("YouTube", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

    // The custom toast's view is a LinearLayout whose first child is the TextView holding its
    // text.
    customToast.ShowToast(app);
    Toast toast = ShadowToast.getLatestToast();
    assertEquals("MOD NOVA STUDIO PERFORMANCE",
        ((TextView) ((LinearLayout) toast.getView()).getChildAt(0)).getText().toString());
  }

  @Test
  public void aClickTogglesTheLayoutAndItsChildrenOrReappliesItAsARadio() {
    ToggleLinearLayout layout = new ToggleLinearLayout(app, Robolectric.buildAttributeSet().build());
    ToggleTextView title = new ToggleTextView(app, Robolectric.buildAttributeSet()
        .addAttribute(R.attr.ttv_colorChecked, "#FF00FF00").addAttribute(R.attr.ttv_colorUnchecked, "#FF444444")
        .addAttribute(R.attr.ttv_textChecked, "on").addAttribute(R.attr.ttv_textUnchecked, "off").build());
    layout.addView(title);
    List<Boolean> told = new ArrayList<>();
    layout.setOnCheckedChangeListener(told::add);

    // Trace: the first click checks the layout and its child shows "on" in the checked color, and
    // the second unchecks it. With toggling off, the third click checks it and the fourth leaves
    // it checked. The listener is told at every click, giving true, false, true, true.
    layout.performClick();
    assertTrue(layout.checked);
    assertEquals("on", title.getText().toString());
    assertEquals(0xFF00FF00, title.getCurrentTextColor());
    layout.performClick();
    assertFalse(layout.checked);
    assertEquals("off", title.getText().toString());

    layout.setToggleEnable(false);
    layout.performClick();
    layout.performClick();
    assertTrue(layout.checked);
    assertEquals(List.of(true, false, true, true), told);
  }

  @Test
  public void verticalSeekBarReadsProgressFromTheHeight() {
    VerticalSeekBar bar = new VerticalSeekBar(app, null);
    bar.setMax(100);
    // The bar is laid out 40 wide and 200 high. A touch at y=50, near the top, gives progress 76
    // of 100, so progress counts up from the bottom.
    bar.layout(0, 0, 40, 200);
    long now = SystemClock.uptimeMillis();
    bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 50, 0));
    assertEquals(76, bar.getProgress());
    bar.setEnabled(false);
    // A disabled bar refuses the move and keeps its progress.
    assertFalse(bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 20, 150, 0)));
    assertEquals(76, bar.getProgress());
  }
}
