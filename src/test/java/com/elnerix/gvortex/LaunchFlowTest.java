/*
 * Robolectric tests for the launch path: InitActivity syncing the server time, then GvrActivity's
 * tabs, pages, broadcasts and permission requests. Before each test ServerTime is reset to 0 and
 * local servers are started with their addresses written into the "settings" preferences; they are
 * stopped afterwards, and one test stops them early so the time fetch fails. Network-bound work is
 * waited for with await, which polls a condition while idling the main looper. GvrActivity is
 * opened through mainScreen, which first sets ServerTime to now, because with a time of 0 the main
 * screen hands back to InitActivity.
 */
package com.elnerix.gvortex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.LinearLayout;
import android.widget.TextView;

import storage.KeyValueStore;

import core.ServerTime;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @Before
  public void servers() throws Exception {
    ServerTime.set(0L);
    LocalServers.start(app);
  }

  @After
  public void stop() {
    LocalServers.stop();
  }

  /**
   * Polls for up to 15 s, alternating 100 ms of main-looper time with a real 20 ms sleep so
   * background threads can progress; the last assert fails with "timed out" if the condition never
   * held.
   */
  private static void await(BooleanSupplier done) throws InterruptedException {
    long end = System.currentTimeMillis() + 15000;
    while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(20);
    }
    assertTrue("timed out", done.getAsBoolean());
  }

  @Test
  public void initActivityFetchesTheTimeStoresItAndGoesOnToTheMainScreen() throws Exception {
    InitActivity activity = Robolectric.buildActivity(InitActivity.class).setup().get();
    // InitActivity finishes only after it has synced and handed over to the main screen.
    await(activity::isFinishing);
    long now = System.currentTimeMillis();
    // The synced time must lie within 5 s of this machine's clock.
    assertTrue(Math.abs(ServerTime.get() - now) < 5000);
    // the stored time is the server's at the sync; ServerTime has run on by the time spent since
    long sinceStored = ServerTime.get() - (Long) new KeyValueStore(app, "DataStorage").get(0L, "serverTime");
    assertTrue(sinceStored >= 0 && sinceStored < 5000);
    assertEquals(GvrActivity.class.getName(),
        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void withoutTheTimeServerTheRetriesRunOutAndTheUserIsTold() throws Exception {
    // With the servers stopped before the activity starts, every fetch fails, and the toast comes
    // only after the retries run out.
    LocalServers.stop();
    InitActivity activity = Robolectric.buildActivity(InitActivity.class).setup().get();
    await(() -> ShadowToast.getLatestToast() != null);
    assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The time could not be synced"));
    // The activity stays open and ServerTime keeps the 0 set in servers(), so no time was taken.
    assertFalse(activity.isFinishing());
    assertEquals(0L, ServerTime.get());
  }

  private GvrActivity mainScreen() {
    ServerTime.set(System.currentTimeMillis());
    GvrActivity activity = Robolectric.buildActivity(GvrActivity.class).setup().get();
    // Runs the main-thread work the activity posted, such as choosing the start page, before
    // anything is checked.
    shadowOf(Looper.getMainLooper()).idle();
    return activity;
  }

  @Test
  public void mainScreenWithoutASyncedTimeGoesBackToInitActivity() {
    // ServerTime is still 0 here, so the main screen starts InitActivity and finishes itself.
    ActivityController<GvrActivity> controller = Robolectric.buildActivity(GvrActivity.class).setup();
    assertEquals(InitActivity.class.getName(),
        shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    assertTrue(controller.get().isFinishing());
  }

  @Test
  public void tabsAndPagesFollowEachOtherAndBackReturnsToTheGames() {
    // nothing is granted yet, so the main screen opens on the setup page
    GvrActivity activity = mainScreen();
    // Pages are 0 recorder, 1 games and 2 setup; the checked tab and the toolbar title follow the
    // current page.
    assertEquals(2, activity.pager.getCurrentItem());
    assertTrue(activity.thirdTab.checked);
    assertEquals("Setup", activity.toolbarTitle.getText().toString());
    // Only the first 10 characters are fixed: the name, a space, the dot and a space.
    assertEquals("GVortex · ", activity.footerText.getText().toString().substring(0, 10));

    activity.firstTab.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(0, activity.pager.getCurrentItem());
    assertEquals("Screen Recorder", activity.toolbarTitle.getText().toString());
    assertTrue(activity.firstTab.checked);
    assertFalse(activity.secondTab.checked);
    assertFalse(activity.thirdTab.checked);

    // Back from the recorder page goes to the games page (1) instead of closing; only a back from
    // there finishes the activity.
    activity.getOnBackPressedDispatcher().onBackPressed();
    assertEquals(1, activity.pager.getCurrentItem());
    activity.getOnBackPressedDispatcher().onBackPressed();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void broadcastsShowToastsAndRefreshTheGamesPage() {
    GvrActivity activity = mainScreen();
    LinearLayout games = activity.secondPageFragment.list;
    // With no games installed the list holds a single placeholder row.
    assertEquals("No games installed", ((TextView) games.getChildAt(0)).getText().toString());

    // The activity shows the "text" extra of this broadcast as a toast.
    app.sendBroadcast(new Intent("gvr.broadcast.TOAST").putExtra("text", "hello"));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("hello", ShadowToast.getTextOfLatestToast());

    StartApp.install(app, "com.example.game", "com.example.game", ApplicationInfo.CATEGORY_GAME);
    // The package-added broadcast makes the games page rebuild, and the installed game replaces
    // the placeholder.
    app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("com.example.game", ((TextView) games.getChildAt(0)).getText().toString());

    // a listed game (assets/gamelist.txt) arrives through the initializer
    StartApp.install(app, "com.tencent.ig", "com.tencent.ig", ApplicationInfo.CATEGORY_UNDEFINED);
    StartApp.install(app, "com.example.notes", "com.example.notes", ApplicationInfo.CATEGORY_PRODUCTIVITY);
    app.sendBroadcast(new Intent("axcore.broadcast.MODULES"));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    // After a second of looper time the list has two rows, the game-category app and the listed
    // package, while the productivity app stays out.
    assertEquals(2, games.getChildCount());
  }

  @Test
  public void tappingAGameAsksForOverlaysOrBoostsItStartsItsPanelAndOpensIt() {
    StartApp.install(app, "com.example.game", "com.example.game", ApplicationInfo.CATEGORY_GAME);
    GvrActivity activity = mainScreen();
    activity.secondPageFragment.list.getChildAt(0).performClick();
    // Without overlay permission the tap only asks for it, and no service is started.
    assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    assertNull(shadowOf(app).getNextStartedService());

    ShadowSettings.setCanDrawOverlays(true);
    activity.secondPageFragment.list.getChildAt(0).performClick();

    // With permission the tap starts, in this order, FBoosting with a serialized KeyValueStore in
    // "data", then the panel service with the package, then RefreshActivity for a result; the
    // shadow returns them in the order they were started.
    Intent boost = shadowOf(app).getNextStartedService();
    assertEquals("com.elnerix.gvortex.service.FBoosting", boost.getComponent().getClassName());
    KeyValueStore data = new KeyValueStore(boost.getStringExtra("data"));
    assertEquals("com.example.game", data.get("", "package"));
    Intent panel = shadowOf(app).getNextStartedService();
    assertEquals("com.example.game", panel.getStringExtra("package"));
    ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(RefreshActivity.class.getName(), open.intent.getComponent().getClassName());
    assertEquals("com.example.game", open.intent.getStringExtra("package"));
  }

  @Test
  public void setupPageAsksEachPermissionAndShowsItOnceGranted() {
    AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
    // Usage access is denied up front, so the setup page has something to ask for and the app is
    // not configured yet.
    shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
        AppOpsManager.MODE_IGNORED);
    GvrActivity activity = mainScreen();
    assertFalse(new config.AppConfig(app, false).isConfigured());
    activity.pager.setCurrentItem(2, false);
    shadowOf(Looper.getMainLooper()).idle();
    TextView usage = activity.thirdPageFragment.usageRow;
    assertEquals("Usage access: tap to grant", usage.getText().toString());

    usage.performClick();
    ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, asked.intent.getAction());

    // All three grants are made before the result returns, so the row refresh and isConfigured are
    // checked with usage, overlay and notification-policy access all on.
    shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
        Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    ShadowSettings.setCanDrawOverlays(true);
    shadowOf(app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
    shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertEquals("Usage access: granted", usage.getText().toString());
    assertTrue(new config.AppConfig(app, false).isConfigured());
    // once configured, the main screen opens on the games page
    GvrActivity next = mainScreen();
    assertEquals(1, next.pager.getCurrentItem());
    assertTrue(next.secondTab.checked);
  }

  @Test
  public void recorderPageAsksConsentAndItsResultStartsTheRecorder() {
    GvrActivity activity = mainScreen();
    activity.pager.setCurrentItem(0, false);
    shadowOf(Looper.getMainLooper()).idle();
    activity.findViewById(R.id.record_start).performClick();
    ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
    assertNotNull(consent);

    // A cancelled consent starts nothing; only RESULT_OK starts RecorderService, passing the code
    // as "RESULT_CODE" and the returned intent as "DATA".
    shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
    assertNull(shadowOf(app).getNextStartedService());
    Intent data = new Intent("consent");
    shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, data);
    Intent recorder = shadowOf(app).getNextStartedService();
    assertEquals("com.elnerix.gvortex.service.RecorderService", recorder.getComponent().getClassName());
    assertEquals(Activity.RESULT_OK, recorder.getIntExtra("RESULT_CODE", 0));
    assertEquals("consent", ((Intent) recorder.getParcelableExtra("DATA")).getAction());
  }

  @Test
  public void theFirstStartOfADayStampsItAndSyncsTheTimeAgain() throws Exception {
    // Storing 1 as "today" makes this start count as the first of a new day.
    new KeyValueStore(app, "DataStorage").put(1, "today");
    ServerTime.set(1000L);
    Robolectric.buildActivity(GvrActivity.class).setup();
    // The stamp is replaced, and ServerTime, set to 1000 here, must be synced again to a real
    // epoch-millisecond value, checked as above 10^12.
    assertNotEquals(1, new KeyValueStore(app, "DataStorage").get(0, "today"));
    await(() -> ServerTime.get() > 1_000_000_000_000L);
  }
}
