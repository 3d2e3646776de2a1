/*
 * Robolectric tests for SpaceVortex: its zooming app list, per-app switches and modes, the energy
 * and coin economy, the dashboard, and the floating game-assist button and menu. Before each test
 * three apps are installed, two of them games; overlays are allowed, local servers started, and
 * the preferences file SpaceVortex writes is opened for checks. The start helpers build on each
 * other: start sets up the activity, startWithGameSelected also selects the second list entry, and
 * startWithFloatMenu also turns game assist on and taps the floating button to open its menu.
 * Per-app values are stored as "package:key", so the selected Racer's settings read as
 * "com.example.racer:...".
 */
package com.elnerix.gvortex;

import static com.elnerix.gvortex.GamePanelTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnerix.gvortex.Service.VortexNotificationService;
import com.elnerix.gvortex.service.FSpaceButton;

import handlers.ScrollListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import storage.PrefKeys;

@RunWith(RobolectricTestRunner.class)
public class SpaceVortexTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private SharedPreferences prefs;

  @Before
  public void apps() throws Exception {
    StartApp.install(app, "com.example.notes", "Notes", ApplicationInfo.CATEGORY_PRODUCTIVITY);
    StartApp.install(app, "com.example.chess", "Chess", ApplicationInfo.CATEGORY_GAME);
    StartApp.install(app, "com.example.racer", "Racer", ApplicationInfo.CATEGORY_GAME);
    ShadowSettings.setCanDrawOverlays(true);
    prefs = app.getSharedPreferences(PrefKeys.text(app, ""), 0);
    LocalServers.start(app);
  }

  @After
  public void stop() {
    LocalServers.stop();
  }

  private SpaceVortex start() {
    SpaceVortex vortex = Robolectric.buildActivity(SpaceVortex.class).setup().get();
    idle(100);
    return vortex;
  }

  private SpaceVortex startWithGameSelected() {
    SpaceVortex vortex = start();
    // Index 1 of systemApps is Racer, as the per-app keys below show; the 700 ms idle lets the
    // selection settle.
    ScrollListener.select(vortex, vortex.systemApps.get(1), 1);
    idle(700);
    return vortex;
  }

  private SpaceVortex startWithFloatMenu() {
    SpaceVortex vortex = startWithGameSelected();
    vortex.gAssistSwitch.setChecked(true);
    GamePanelTest.tap(vortex.fButtonView.findViewById(R.id.btn_showfmenu), 0);
    return vortex;
  }

  @Test
  public void appListShowsGamesOrUserAppsZoomsOnItsCentreAndRemembersTheModeAndTheSelection() {
    SpaceVortex vortex = start();
    // The list starts in games mode: two games, shown as position 1 of 2.
    assertEquals("1/2", vortex.listSizeText.getText().toString());
    assertEquals(View.VISIBLE, vortex.appRecycler.getVisibility());
    assertEquals(2, vortex.appRecycler.getAdapter().getItemCount());

    // The button switches to user apps and stores "appList" true; only the notes app is listed,
    // hence "1/1". The second click returns to games.
    vortex.appListButton.performClick();
    assertTrue(prefs.getBoolean("appList", false));
    assertEquals("1/1", vortex.listSizeText.getText().toString());
    assertEquals(1, vortex.appRecycler.getAdapter().getItemCount());
    vortex.appListButton.performClick();
    idle(100);

    // tapping the second app brings it to the centre, where it becomes the selected one at full size
    View first = vortex.appRecycler.getChildAt(0);
    View second = vortex.appRecycler.getChildAt(1);
    String name = ((TextView) second.findViewById(R.id.item_name)).getText().toString();
    second.performClick();
    idle(1000);
    // Once scrolled, the centred item is at full size, and its neighbour is scaled between 0.5 and
    // 1 with alpha equal to that scale.
    assertTrue(second.getScaleX() > first.getScaleX());
    assertTrue(first.getScaleX() >= 0.5f && first.getScaleX() < 1f);
    assertEquals(first.getScaleX(), first.getAlpha(), 0.0001f);
    assertEquals(name, vortex.sNameText.getText().toString());
    // The stored package follows from the shown name, "Racer" giving "com.example.racer", stored
    // with position 1.
    assertEquals("com.example." + name.toLowerCase(), prefs.getString("sPkg", null));
    assertEquals(1, prefs.getInt("sPos", -1));

    // A new activity must restore the stored package and name after a further 500 ms.
    SpaceVortex again = start();
    idle(500);
    assertEquals(vortex.selectedPackage, again.selectedPackage);
    assertEquals(name, again.sNameText.getText().toString());
  }

  @Test
  public void switchesAreStoredPerAppAndGameFocusReachesTheListener() {
    SpaceVortex vortex = startWithGameSelected();
    vortex.netOpSwitch.setChecked(true);
    vortex.fLaunchSwitch.setChecked(false);
    vortex.gModeSwitch.setChecked(true);
    // Each switch writes under the selected app's key, so chess's netOp keeps its default.
    assertTrue(prefs.getBoolean("com.example.racer:netOp", false));
    assertFalse(prefs.getBoolean("com.example.racer:fLaunch", true));
    assertFalse(prefs.getBoolean("com.example.chess:netOp", false));

    VortexNotificationService listener = Robolectric.buildService(VortexNotificationService.class).create().get();
    shadowOf(listener).addActiveNotification("com.example.chat", 1, new Notification());
    StatusBarNotification posted = listener.getActiveNotifications()[0];
    // gModeSwitch turned game focus on for Racer, so the listener cancels the other app's
    // notification and none is left, unlike the focus-off case in RecorderAndFocusTest.
    listener.onNotificationPosted(posted);
    assertEquals(0, listener.getActiveNotifications().length);
  }

  @Test
  public void visualModesShowTheirRateAndModeTwoAnimatesTheBackground() {
    SpaceVortex vortex = startWithGameSelected();
    // Each radio shows its own rate: battery " / 60", X mode " / 240". X mode is stored as vMode 2
    // and gives the root an AnimationDrawable background; normal mode removes it.
    vortex.batteryRadio.performClick();
    assertEquals(" / 60", vortex.powerText.getText().toString());
    vortex.xModeRadio.performClick();
    assertEquals(" / 240", vortex.powerText.getText().toString());
    assertEquals(2, prefs.getInt("com.example.racer:vMode", 0));
    assertTrue(vortex.rootLayout.getBackground() instanceof AnimationDrawable);
    vortex.normalRadio.performClick();
    assertFalse(vortex.rootLayout.getBackground() instanceof AnimationDrawable);
  }

  @Test
  public void withoutUsageAccessTheDialogAsksAndGrantOrDismissAct() {
    // With usage access denied the dialog appears after start; Grant opens usage settings and
    // closes the dialog.
    shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
        Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
    SpaceVortex vortex = start();
    idle(600);
    android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    dialog.findViewById(R.id.btn_grantusage).performClick();
    assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(vortex).getNextStartedActivity().getAction());
    assertFalse(dialog.isShowing());

    // Calling onResume again shows the dialog once more, and Dismiss finishes the activity.
    vortex.onResume();
    idle(600);
    ShadowDialog.getLatestDialog().findViewById(R.id.btn_dissmisusage).performClick();
    assertTrue(vortex.isFinishing());
  }

  @Test
  public void dashboardOpensClosesCopiesTheIdSharesAndLinks() {
    SpaceVortex vortex = start();
    vortex.dashbButton.performClick();
    assertEquals(View.VISIBLE, vortex.dashboardView.getVisibility());
    vortex.dashboardView.findViewById(R.id.btn_copyid).performClick();
    // The copy button puts the shown ID into the first item of the primary clip.
    assertEquals("0000000", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
    vortex.dashboardView.findViewById(R.id.btn_share).performClick();
    // Share goes through a chooser; the next button opens a fixed link.
    assertEquals(Intent.ACTION_CHOOSER, shadowOf(vortex).getNextStartedActivity().getAction());
    vortex.dashboardView.findViewById(R.id.btn_yt).performClick();
    assertEquals("https://www.youtube.com/", shadowOf(vortex).getNextStartedActivity().getDataString());
    vortex.cnameButton.performClick();
    android.app.AlertDialog rename = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
    ((EditText) shadowOf(rename).getView()).setText("Ace");
    rename.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
    idle(10);
    assertEquals("Ace", vortex.nicknameText.getText().toString());
    // Tapping the open dashboard hides it within 700 ms.
    vortex.dashboardView.performClick();
    idle(700);
    assertEquals(View.GONE, vortex.dashboardView.getVisibility());
  }

  @Test
  public void coinPacksBuyUnlimitedTimeWithEnoughCoinsDirectlyOrThroughAnAd() {
    prefs.edit().putInt(PrefKeys.coinsKey(app), 600).commit();
    SpaceVortex vortex = startWithGameSelected();
    assertEquals("600", vortex.vcoinButtonText.getText().toString());
    // With 600 coins pack 1 is refused and nothing is taken, so it costs more than 600.
    vortex.findViewById(R.id.btn_buypack1).performClick();
    assertEquals(600, prefs.getInt(PrefKeys.coinsKey(app), 0));

    // The free-coins claim adds 60 at once (600 to 660) and clears claimPending.
    vortex.findViewById(R.id.btn_freeCoins).performClick();
    assertEquals(660, prefs.getInt(PrefKeys.coinsKey(app), 0));
    assertFalse(vortex.claimPending);

    // From 660 the purchase leaves 40, a cost of 620, and sets the unlimited end to about an hour
    // from now, within 5 s.
    vortex.findViewById(R.id.btn_buypack1).performClick();
    assertEquals(40, prefs.getInt(PrefKeys.coinsKey(app), 0));
    assertEquals(60 * 60_000L, prefs.getLong(PrefKeys.unlimitedKey(app), 0) - System.currentTimeMillis(), 5000);
    assertEquals(View.VISIBLE, vortex.findViewById(R.id.btn_infounli).getVisibility());
    // A full 60 minutes reads as "59m" once a moment has passed, so the remainder is rounded down;
    // recharge is hidden while unlimited runs.
    assertEquals("59m", ((TextView) vortex.findViewById(R.id.t_unlirem)).getText().toString());
    assertEquals(View.GONE, vortex.rechargeButton.getVisibility());
    // A second purchase while unlimited is active is refused, leaving 40.
    vortex.findViewById(R.id.btn_buypack1).performClick();
    assertEquals(40, prefs.getInt(PrefKeys.coinsKey(app), 0));

    prefs.edit().remove(PrefKeys.unlimitedKey(app)).putInt(PrefKeys.coinsKey(app), 500).commit();
    // With the unlimited end removed and 500 coins, the discounted pack leaves 80, a cost of 420,
    // and grants the same hour.
    vortex.findViewById(R.id.btn_buydispack1).performClick();
    assertEquals(80, prefs.getInt(PrefKeys.coinsKey(app), 0));
    assertEquals(60 * 60_000L, prefs.getLong(PrefKeys.unlimitedKey(app), 0) - System.currentTimeMillis(), 5000);
  }

  @Test
  public void energyStaysAboveWhatIsSpentAndVipLiftsTheLimitForItsDays() {
    SpaceVortex vortex = startWithGameSelected();
    vortex.energy = 40;
    // Spending 50 with only 40 is refused and energy stays as it was.
    vortex.adjustEnergy(50, "decrease");
    assertEquals(40, vortex.energy);

    // The VIP end is in seconds: now plus three days and 120 s, shown as "3 Days"; while it runs,
    // recharge is hidden and 50 counts as enough though only 40 are held.
    prefs.edit().putLong(PrefKeys.vipKey(app), System.currentTimeMillis() / 1000 + 3 * 86_400L + 120).commit();
    vortex.refreshStats();
    assertEquals("3 Days", vortex.vipRemainText.getText().toString());
    assertEquals(View.GONE, vortex.rechargeButton.getVisibility());
    assertTrue(vortex.hasEnoughEnergy(50));
  }

  @Test
  public void boostSpendsEnergyShowsTheLaunchOverlayAndOpensTheApp() {
    SpaceVortex vortex = startWithGameSelected();
    vortex.boostButton.performClick();
    // Without enough energy the first boost starts nothing; after recharging, a boost leaves 250
    // and adds the launch overlay.
    assertNull(shadowOf(app).getNextStartedService());
    vortex.rechargeButton.performClick();
    vortex.boostButton.performClick();
    assertEquals(250, vortex.energy);
    assertTrue(vortex.overlayAdded);
    // After 1.5 s the overlay is removed and both the FSpaceButton service and RefreshActivity for
    // Racer have been started.
    idle(1500);
    assertFalse(vortex.overlayAdded);
    Intent panel = shadowOf(app).getNextStartedService();
    assertEquals(FSpaceButton.class.getName(), panel.getComponent().getClassName());
    Intent open = shadowOf(app).getNextStartedActivity();
    assertEquals(RefreshActivity.class.getName(), open.getComponent().getClassName());
    assertEquals("com.example.racer", open.getStringExtra("package"));
  }

  @Test
  public void floatingMenuOpensTheAppAndBoostsItWithEnergy() {
    SpaceVortex vortex = startWithFloatMenu();
    // The floating menu's launch button opens Racer through RefreshActivity too, and its boost
    // layout spends energy as the main boost does.
    vortex.fLaunchButton.performClick();
    Intent open = shadowOf(app).getNextStartedActivity();
    assertEquals(RefreshActivity.class.getName(), open.getComponent().getClassName());
    assertEquals("com.example.racer", open.getStringExtra("package"));
    vortex.rechargeButton.performClick();
    vortex.fBoostLayout.performClick();
    assertEquals(250, vortex.energy);
    assertTrue(vortex.overlayAdded);
  }

  @Test
  public void fpsCounterSwitchStopsAndStartsTheFigure() {
    SpaceVortex vortex = startWithFloatMenu();
    // Turning on then off stores oFps false; the text is blanked by hand and must stay blank after
    // a second, then fill again once switched back on.
    vortex.fOptFpsSwitch.setChecked(true);
    vortex.fOptFpsSwitch.setChecked(false);
    assertFalse(prefs.getBoolean("com.example.racer:oFps", true));
    vortex.oFpsText.setText("");
    idle(1100);
    assertEquals("", vortex.oFpsText.getText().toString());
    vortex.fOptFpsSwitch.setChecked(true);
    idle(1100);
    assertTrue(vortex.oFpsText.getText().length() > 0);
  }

  @Test
  public void gameAssistShowsTheFloatingButtonItsMenuCrosshairAndTimers() {
    SpaceVortex vortex = startWithGameSelected();
    vortex.gAssistSwitch.setChecked(true);
    assertTrue(vortex.fButtonView.getParent() != null);
    ScrollListener.select(vortex, vortex.systemApps.get(1), 1);
    // Selecting the same app again keeps the floating button attached.
    assertTrue(vortex.fButtonView.getParent() != null);
    View button = vortex.fButtonView.findViewById(R.id.btn_showfmenu);
    GamePanelTest.tap(button, 0);
    assertTrue(vortex.fMenuView.getParent() != null);
    assertEquals("Racer", vortex.fNameText.getText().toString());
    vortex.fXModeRadio.performClick();
    assertEquals(2, prefs.getInt("com.example.racer:aMode", 0));
    // In the floating menu X mode is stored as aMode 2 and shows " / 120", half the main screen's
    // 240.
    assertEquals(" / 120", vortex.fModPowerText.getText().toString());
    vortex.fAimSwitch.setChecked(true);
    assertTrue(vortex.crosshairView.getParent() != null);
    vortex.fGModeSwitch.setChecked(true);
    // Without notification listener access, turning game mode on here opens the listener settings.
    assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(vortex).getNextStartedActivity().getAction());

    // After 2.1 s the timers have filled temperature, performance and FPS.
    idle(2100);
    assertTrue(vortex.tempText.getText().toString().endsWith("°C"));
    assertTrue(vortex.performText.getText().toString().endsWith("%"));
    assertTrue(vortex.oFpsText.getText().length() > 0);

    // The off button removes the floating menu within 500 ms; the main menu shows at once and
    // hides within 700 ms of a tap on it.
    vortex.offFMenuButton.performClick();
    idle(500);
    assertFalse(vortex.fMenuView.getParent() != null);
    vortex.menuButton.performClick();
    assertEquals(View.VISIBLE, vortex.menuView.getVisibility());
    vortex.menuView.performClick();
    idle(700);
    assertEquals(View.GONE, vortex.menuView.getVisibility());
  }
}
