/*
 * Runs a full-screen booster screen that lists installed apps in a snapping RecyclerView and keeps
 * settings for each package in SharedPreferences, under keys made of the package name plus a
 * suffix such as ":vMode", ":aMode" or ":energy". Panels slide in and out with AnimatorSets whose
 * offsets are the slide fields set in onCreate. When overlay permission allows, it also places
 * windows over other apps through WindowManager: a launch banner and a floating button. A coin,
 * energy and time-pass economy re-reads the VIP and unlimited expiry values on every check.
 * refreshStats repaints the energy, coin and membership views from those preferences and rebinds
 * the shop listeners. onCreate must run first, because most methods use the views, preferences,
 * editors and handlers it assigns.
 */
package com.elnerix.gvortex;

import display.CutoutHelper;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Choreographer;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

import fps.FrameTimer;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.elnerix.gvortex.Service.VortexNotificationService;
import com.elnerix.gvortex.Tools.ZoomLayoutManager;

import anim.AnimatorStartRunnable;

import base.BaseActivity;
import base.DelayedTask;

import model.AppItem;

import network.MediationHub;

import storage.PrefKeys;

import text.StringHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import touch.TouchListener;

import timing.FrameTick;

import handlers.ClickRouter;
import handlers.CheckRouter;
import handlers.ActionRunnable;
import handlers.ClickAction;
import handlers.ShopClickAction;
import handlers.LaunchRunnable;
import handlers.TickRunnable;
import handlers.InterstitialListener;
import handlers.RewardListener;
import handlers.ClaimCountdown;
import handlers.ScrollListener;
import handlers.SyncRequest;
import handlers.SyncResponseListener;
import handlers.SyncErrorListener;
import handlers.AppListAdapter;

public class SpaceVortex extends BaseActivity {

    /**
     * Used as the default when reading mode values and as the starting value for the app counters.
     */
    public static final int DEFAULT_ZERO = 0;

    /**
     * prefs holds the settings for each package and the unlimited-pass expiry; coinPrefs holds the
     * coin, bonus and VIP values. Both are opened in onCreate with names from PrefKeys.text.
     */
    public SharedPreferences prefs, coinPrefs;
    /**
     * Each editor is created once in onCreate and reused; every put in this activity is followed
     * by apply().
     */
    public SharedPreferences.Editor prefsEditor, coinPrefsEditor;
    public View vmodeView, menuView, dashboardView, listView, selectView, syncView, fMenuView;
    public CardView sCardRow, fListCard, fMenuSetCard;
    public TextView tempText, performText, pingText, energyText, listSizeText, coinsText, vcoinButtonText, powerText;
    public TextView nicknameText, userIdText, vsModeText, vipRemainText, unliRemainText;
    public TextView sNameText, fNameText, fModPowerText, oFpsText, fHzText, fPingText, fTempText, fPerformText, fEnergyText;
    public ImageView menuButton, exitButton, dashbButton, rechargeButton, cnameButton, appListButton;
    public Switch fLaunchSwitch, gModeSwitch, netOpSwitch, gAssistSwitch, fOptFpsSwitch, fAimSwitch, fGModeSwitch, fNetOpSwitch;
    public View fButtonView;
    public LinearLayout tempLayout, sidePanelLeft, performLayout, pingLayout;
    public LinearLayout freeCoinsLayout, freeVipLayout, infoVipLayout, infoUnliLayout, buyPack1Layout, buyDisPack1Layout;
    public LinearLayout buyPack2Layout, buyDisPack2Layout, membershipLayout, dashbMenuLayout;
    public View launchView;
    /**
     * All three managers are the same WINDOW_SERVICE. Each overlay has its own LayoutParams.
     * launchParams is filled in by showFloatButton for the floating button, while
     * showOverlayLaunch builds its own local params.
     */
    public WindowManager windowManager, fMenuWindowManager, crossWindowManager;
    public WindowManager.LayoutParams launchParams, fMenuParams, crossParams;
    public ConstraintLayout menuLayout, dashboardLayout, leftGreenLayout, rightGreenLayout, topGreenLayout, fMenuLayout;
    public ConstraintLayout boostButton;
    public RelativeLayout rootLayout;
    public ImageView sIcon, sBgIcon, fIconView, fBgIconView, perfIndicIcon, energyIcon1, energyIcon2, energyIcon3, fPerfIndicIcon;
    public ImageView offFMenuButton, fLaunchButton;
    public LinearLayout fAutoBoostLayout, fBoostLayout;
    public RadioButton normalRadio, batteryRadio, xModeRadio, coolingRadio, fNormalRadio, fBatteryRadio, fXModeRadio, fCoolingRadio;
    /**
     * frameHandler runs frameRunnable for frame monitoring. delayHandler runs the ticks from
     * setTimerActive and is cleared in onDestroy.
     */
    public Handler frameHandler, delayHandler;
    public Intent serviceIntent;
    /**
     * Package whose settings are shown, and the prefix of every key kept for each package. It is
     * restored from "sPkg" and may be null; string concatenation then gives keys such as
     * "null:gFocus".
     */
    public String selectedPackage;
    /**
     * Filled only by loadAppList. userApps gets apps that isGameListed rejects, and systemApps
     * gets those it accepts.
     */
    public final ArrayList userApps = new ArrayList(), systemApps = new ArrayList();


    /**
     * Shared symbol set that refreshStats sets to '.' grouping before formatting the coin total.
     */
    public final DecimalFormatSymbols decimalSymbols = new DecimalFormatSymbols();
    public final HashMap adCache = new HashMap();
    public View crosshairView, adReplaceView, buyVipView;
    /**
     * Shared with the FrameTick callback. setFrameSync resets its start time and frame count each
     * time monitoring starts.
     */
    public final FrameTimer frameTimer = new FrameTimer();
    public RecyclerView appRecycler;
    public final AnimatorSet boostAnimator = new AnimatorSet();
    /**
     * True while launchView is attached to the window manager, so showOverlayLaunch can detach it
     * before adding it again.
     */
    public boolean overlayAdded = false;


    public String claimOkText, claimFailText, statusText;
    /**
     * Slide offsets are six times a 60sdp dimension, so hidden panels sit well outside the screen.
     * For example, a 60sdp value of 180 px gives 1080 px.
     */
    public float slideX, slideY, slideNegX, slideNegY, fpsValue;
    public BatteryManager batteryManager;
    public Intent batteryIntent;
    public ActivityManager activityManager;
    public ActivityManager.MemoryInfo memoryInfo;
    public ZoomLayoutManager zoomLayoutManager;
    public ClaimCountdown idleCountdown;
    public long timestamp;

    /**
     * Selects which list loadAppList shows: true for the user-app list, false for the game list.
     * onCreate overwrites it from the "appList" preference.
     */
    public boolean appListMode = true;
    public boolean menuOpen = false;
    public boolean floatMenuOpen = false;
    /**
     * Set by animateDashboard. It stays true during the close animation until the delayed runnable
     * clears it.
     */
    public boolean dashboardOpen = false;
    public boolean leftAligned = false;
    public boolean adLoading = false;
    public boolean claimPending = false;
    public boolean adShown = false;
    public boolean selectedAppFound = false;



    /**
     * pendingRewardMode is 0 when no rewarded purchase is waiting. Otherwise it holds the cost
     * code (1 or 2) that spendCoinsAd stored before showing the ad.
     */
    public int refreshRate, savedPos, energyStep, energyLimit, normalizedRate, pendingRewardMode = 0;
    /**
     * energy is the current energy of selectedPackage, capped at 360 when raised through
     * adjustEnergy. coinTotal is coins plus bonus, as computed in refreshStats.
     */
    public int coinTotal, systemCount, userCount, appMode, visualMode, energy, startMode, lowRefreshRate;
    public int pendingCount;
    public int selectedIndex;
    public double lastEnergyValue = 0;

    /**
     * Attached to appRecycler in onCreate, so a fling stops with one item snapped in place.
     */
    public final LinearSnapHelper appListHolder = new LinearSnapHelper();

    /**
     * A single instance, so setFrameSync removes the same runnable it posted.
     */
    public final TickRunnable frameRunnable = new TickRunnable(this, 0);

    public final ActionRunnable openAdRunnable = new ActionRunnable(this, 2);

    @SuppressLint("")
    public SpaceVortex() {}

    /**
     * Attaches launchView as a full-width overlay at the bottom of the screen and slides its
     * banner up over 350 ms. After 250 ms it hands the prepared scale animation, sound, layout and
     * window manager to LaunchRunnable. Without overlay permission on API 23 and later, it returns
     * without showing anything.
     */
    public static void showOverlayLaunch(SpaceVortex vortex) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(vortex)) {
            return;
        }

        // A fresh LayoutParams is used here, so the launchParams field kept for the floating
        // button is left unchanged.
        WindowManager windowManager = (WindowManager) vortex.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams launchParams = new WindowManager.LayoutParams();

        // Tentukan window type berdasarkan API level
        if (sdk >= Build.VERSION_CODES.O) {
            launchParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            launchParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        launchParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        // FLAG_NOT_FOCUSABLE leaves key input with the app underneath, and FLAG_LAYOUT_IN_SCREEN
        // lets the overlay lay out against the full screen.
        launchParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        if (sdk >= Build.VERSION_CODES.P) {
            // Cutout handling only applies from API 28, where display cutouts exist.
            CutoutHelper.applyCutoutMode(launchParams);
        }
        launchParams.format = PixelFormat.RGBA_8888;
        launchParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        launchParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        RelativeLayout launchLayout = vortex.launchView.findViewById(R.id.bgl_launcher);
        ImageView animateLayout = vortex.launchView.findViewById(R.id.i_rgreen);

        // A pool with one stream is enough for this single effect. SoundPool.load is asynchronous,
        // so only the id is kept here and playback happens later in LaunchRunnable.
        SoundPool soundPool = new SoundPool.Builder().setMaxStreams(1).build();
        int soundId = soundPool.load(vortex, R.raw.fast_swoosh, 1);

        // The banner starts slideY below its resting place and the ring at 1% width before the
        // view is attached, so the first frame drawn is already in the start position.
        launchLayout.setTranslationY(vortex.slideY);
        animateLayout.setScaleX(0.01f);
        AnimatorSet slideUpAnimation = new AnimatorSet();
        AnimatorSet scaleUp = new AnimatorSet();

        // WindowManager.addView throws if the view is already attached, so an earlier copy is
        // removed first and the flag is kept in step.
        if (vortex.overlayAdded) {
            windowManager.removeView(vortex.launchView);
            vortex.overlayAdded = false;
        }
        windowManager.addView(vortex.launchView, launchParams);
        vortex.overlayAdded = true;

        slideUpAnimation.play(ObjectAnimator.ofFloat(launchLayout, "translationY",
                launchLayout.getTranslationY(), 0f));
        slideUpAnimation.setInterpolator(new DecelerateInterpolator());
        slideUpAnimation.setDuration(350);
        slideUpAnimation.start();

        // Stretches the ring from 0.01x to 10x width over one second. It is built but not started
        // here; LaunchRunnable receives it.
        scaleUp.play(ObjectAnimator.ofFloat(animateLayout, "scaleX", 0.01f, 10f));
        scaleUp.setInterpolator(new DecelerateInterpolator());
        scaleUp.setDuration(1000);

        // new Handler() binds to the calling thread's looper, so this must be called on the main
        // thread.
        new Handler().postDelayed(new LaunchRunnable(vortex, soundPool, soundId, scaleUp, slideUpAnimation, launchLayout, windowManager), 250L);
    }

    /**
     * Shows a dialog without a title, full screen and not cancelable. The grant button goes to
     * ClickRouter code 1 together with the dialog, and the dismiss button goes to ClickAction code
     * 14. Back presses and outside touches do nothing.
     */
    public static void showUsageDialog(SpaceVortex activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_app_usage, null);

        // Window features have to be requested before the dialog's content is created, which
        // happens on show().
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = dialog.getWindow();
        // Fails at once if the dialog has no window, rather than later at the chained getWindow
        // calls.
        Objects.requireNonNull(window);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.setView(dialogView);

        TextView dismissBtn = dialogView.findViewById(R.id.btn_dissmisusage);

        ((TextView) dialogView.findViewById(R.id.btn_grantusage))
                .setOnClickListener(new ClickRouter(activity, dialog, 1));

        dismissBtn.setOnClickListener(new ClickAction(activity, 14));

        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Picks an energy icon from three stages. Indexes above 2 are clamped to the full icon, for
     * example 5 becomes 2. Callers pass 0 to 2; a negative index is not clamped and would go out
     * of the array.
     */
    public static void setEnergyIcons(ImageView imageView, int i) {
        int[] iconIds = new int[] {
                R.drawable.ic_energy,
                R.drawable.ic_energy_half,
                R.drawable.ic_energy_full
        };
        // Only the upper bound is clamped, so any index of 2 or more shows the full icon.
        int index = Math.min(i, iconIds.length - 1);
        imageView.setImageResource(iconIds[index]);
    }


    /**
     * Prepares the floating menu for the package it is given. A null package or this app's own
     * package counts as "my app": the launch button is hidden and the power icon shown. The
     * settings card appears only when the package equals selectedPackage and that package has its
     * ":gAssist" flag on; otherwise the list card shows. The switches, mode and caption are then
     * read from selectedPackage's keys.
     */
    public final void updateForPackage(String packageName) {
        boolean isMyApp = packageName == null || packageName.equals(getPackageName());
        boolean isListed = Objects.equals(packageName, selectedPackage)
                && prefs.getBoolean(packageName + ":gAssist", false);

        Context context = getApplicationContext();
        int statusBarHeight = 0;
        // Looks up the framework's public status-bar height dimen by name. The height stays 0 if
        // the identifier is missing.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }

        long vipExpiry = coinPrefs.getLong(PrefKeys.vipKey(this), 0L);
        long unlimitedExpiry = prefs.getLong(PrefKeys.unlimitedKey(this), 0L);

        // With neither a VIP nor an unlimited pass active, the menu flag is cleared and the
        // auto-boost button gets the plain button style.
        if (!PrefKeys.isVipActive(vipExpiry)
                && !PrefKeys.isUnlimitedActive(unlimitedExpiry)) {
            menuOpen = false;
            fAutoBoostLayout.setBackgroundResource(R.drawable.style_fbutton);
        }

        // When the menu is left-aligned, the padding equals the status-bar height; otherwise it is
        // a fixed 10sdp.
        int paddingLeft = leftAligned ? statusBarHeight : (int) getResources().getDimension(R.dimen._10sdp);
        fMenuLayout.setPadding(paddingLeft, 0, 0, 0);
        fMenuSetCard.setVisibility(isListed ? View.VISIBLE : View.GONE);
        fListCard.setVisibility(isListed ? View.GONE : View.VISIBLE);
        fLaunchButton.setVisibility(isMyApp ? View.GONE : View.VISIBLE);
        offFMenuButton.setImageResource(isMyApp ? R.drawable.ic_power : R.drawable.ic_close);
        fOptFpsSwitch.setChecked(prefs.getBoolean(selectedPackage + ":oFps", false));
        fGModeSwitch.setChecked(prefs.getBoolean(selectedPackage + ":gFocus", false));
        fNetOpSwitch.setChecked(prefs.getBoolean(selectedPackage + ":netOp", false));
        // Modes 0 to 3 map to the four radios. Any other stored value leaves all four unchecked
        // but still selects the default caption.
        appMode = prefs.getInt(selectedPackage + ":aMode", DEFAULT_ZERO);

        fNormalRadio.setChecked(appMode == 0);
        fBatteryRadio.setChecked(appMode == 1);
        fXModeRadio.setChecked(appMode == 2);
        fCoolingRadio.setChecked(appMode == 3);

        // With VIP the caps double: mode 0 gives 120 instead of 60, mode 2 gives 240 instead of
        // 120, and other modes give 60 instead of 30. Mode 1 shows lowRefreshRate, which is 30
        // from onCreate, either way. For example, appMode 2 without VIP shows " / 120".
        String powerText;
        if (PrefKeys.isVipActive(vipExpiry)) {
            switch (appMode) {
                case 0:
                    powerText = " / 120";
                    break;
                case 1:
                    powerText = " / " + lowRefreshRate;
                    break;
                case 2:
                    powerText = " / 240";
                    break;
                default:
                    powerText = " / 60";
                    break;
            }
        } else {
            switch (appMode) {
                case 0:
                    powerText = " / 60";
                    break;
                case 1:
                    powerText = " / " + lowRefreshRate;
                    break;
                case 2:
                    powerText = " / 120";
                    break;
                default:
                    powerText = " / 30";
                    break;
            }
        }
        fModPowerText.setText(powerText);
    }


    /**
     * Syncs the main-screen controls with selectedPackage's stored settings and rebinds their
     * listeners. A missing overlay permission opens the system settings page, but the method
     * carries on regardless.
     */
    public final void refreshToggles() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        }

        refreshStats();

        // The switches are set before their listeners are attached below, so on the first call
        // these setChecked calls do not fire any CheckRouter.
        gModeSwitch.setChecked(prefs.getBoolean(selectedPackage + ":gFocus", false));
        gAssistSwitch.setChecked(prefs.getBoolean(selectedPackage + ":gAssist", false));
        netOpSwitch.setChecked(prefs.getBoolean(selectedPackage + ":netOp", false));
        // The launch switch defaults to on; the other switches default to off.
        fLaunchSwitch.setChecked(prefs.getBoolean(selectedPackage + ":fLaunch", true));

        // Shows the floating button when assist is enabled for the selected package.
        if (prefs.getBoolean(selectedPackage + ":gAssist", false)) {
            showFloatButton();
        }

        visualMode = prefs.getInt(selectedPackage + ":vMode", DEFAULT_ZERO);
        normalRadio.setChecked(visualMode == 0);
        batteryRadio.setChecked(visualMode == 1);
        xModeRadio.setChecked(visualMode == 2);
        coolingRadio.setChecked(visualMode == 3);

        String modeText;
        // Mode 1 shows refreshRate (60 from onCreate), whereas the app-mode captions show
        // lowRefreshRate.
        switch (visualMode) {
            case 0: modeText = " / 120"; break;
            case 1: modeText = " / " + refreshRate; break;
            case 2: modeText = " / 240"; break;
            default: modeText = " / 60"; break;
        }
        powerText.setText(modeText);

        // Each radio, button and switch gets its own ClickAction or CheckRouter code, and the
        // target action is chosen by that number.
        normalRadio.setOnClickListener(new ClickAction(this, 17));
        batteryRadio.setOnClickListener(new ClickAction(this, 18));
        xModeRadio.setOnClickListener(new ClickAction(this, 19));
        coolingRadio.setOnClickListener(new ClickAction(this, 20));

        dashbMenuLayout.setOnClickListener(new ClickAction(this, 21));
        exitButton.setOnClickListener(new ClickAction(this, 22));
        boostButton.setOnClickListener(new ClickAction(this, 23));
        menuButton.setOnClickListener(new ClickAction(this, 24));

        netOpSwitch.setOnCheckedChangeListener(new CheckRouter(this, 3));
        fLaunchSwitch.setOnCheckedChangeListener(new CheckRouter(this, 0));
        gModeSwitch.setOnCheckedChangeListener(new CheckRouter(this, 1));
        gAssistSwitch.setOnCheckedChangeListener(new CheckRouter(this, 2));

        rechargeButton.setOnClickListener(new ClickAction(this, 15));
        menuView.setOnClickListener(new ClickAction(this, 16));
    }


    public MaxInterstitialAd interstitialAd;
    /**
     * Builds a new interstitial each call, replacing any earlier instance. The listener is set
     * before loadAd so that load callbacks reach InterstitialListener.
     */
    public final void loadInterstitial() {
        interstitialAd = new MaxInterstitialAd("", this);
        interstitialAd.setListener(new InterstitialListener(this));
        interstitialAd.loadAd();
    }

    public MaxRewardedAd rewardedAd;

    /**
     * Obtains the rewarded ad through getInstance, sets RewardListener, then starts loading.
     * spendCoinsAd checks isReady on this instance.
     */
    public final void loadRewarded() {
        rewardedAd = MaxRewardedAd.getInstance("", this);
        rewardedAd.setListener(new RewardListener(this));
        rewardedAd.loadAd();
    }

    /**
     * Applies a visual mode to the main screen. The caption follows the same table as
     * refreshToggles, mode 2 brings in the animated background while other modes retract it, and
     * the mode is stored under selectedPackage + ":vMode".
     */
    public final void setVisualMode(int mode) {
        String modeText;

        switch (mode) {
            case 0:
                modeText = " / 120";
                break;
            case 1:
                modeText = " / " + refreshRate;
                break;
            case 2:
                modeText = " / 240";
                break;
            default:
                modeText = " / 60";
                break;
        }

        powerText.setText(modeText);
        animateVmodeBg(mode == 2);

        // apply() writes to disk in the background, but reads through prefs see the new value at
        // once; animateMenu relies on this when it re-reads ":vMode".
        prefsEditor.putInt(selectedPackage + ":vMode", mode).apply();
    }
    /**
     * Opens the URL with any app that handles ACTION_VIEW. If no app can handle it, startActivity
     * throws ActivityNotFoundException.
     */
    public final void openUrl(String url) {
        Uri uri = Uri.parse(url);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }



    /**
     * Clears everything queued on delayHandler before a tick is posted, so repeated calls with
     * true leave one TickRunnable chain started from here. Calling with false only stops it.
     */
    public final void setTimerActive(boolean active) {
        delayHandler.removeCallbacksAndMessages(null);
        if (!active) return;

        delayHandler.postDelayed(new TickRunnable(this, 1), 0L);
    }

    /**
     * Decides whether a package counts as a game. It is a game if the platform marks it as one
     * (category on API 26 and later, FLAG_IS_GAME before that) or if its name appears anywhere in
     * the bundled gamelist.txt. The text match is a substring test, so a short name contained in a
     * longer listed name also matches. A package that is not installed returns false. loadAppList
     * calls this up to three times per package, and each call reads the asset again.
     */
    public final boolean isGameListed(String packageName) {
        String assetContent = null;

        try {
            InputStream is = getAssets().open("gamelist.txt");
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined with '\n', so contains() can also match across a line break.
                sb.append(line).append('\n');
            }
            assetContent = sb.toString();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        boolean isListed = false;

        try {
            // Flags 0 asks for no extra data; only category and flags are read here.
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(packageName, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                isListed = (appInfo.category == ApplicationInfo.CATEGORY_GAME)
                        || assetContent.contains(packageName);
            } else {
                isListed = (appInfo.flags & ApplicationInfo.FLAG_IS_GAME) == ApplicationInfo.FLAG_IS_GAME
                        || assetContent.contains(packageName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            isListed = false;
        }

        return isListed;
    }




    /**
     * Puts the same name, icon and background into both the floating-menu header and the
     * selected-app card on the main screen.
     */
    public final void setAppHeader(String appName, Drawable iconDrawable, Drawable backgroundDrawable) {
        fNameText.setText(appName);
        fIconView.setImageDrawable(iconDrawable);
        fBgIconView.setImageDrawable(backgroundDrawable);
        sNameText.setText(appName);
        sIcon.setImageDrawable(iconDrawable);
        sBgIcon.setImageDrawable(backgroundDrawable);
    }




    /**
     * Shows the sync view, then queues a SyncRequest on MediationHub's shared queue. The response
     * listener and the error listener (code 3) both get the same package name and map, so either
     * outcome can act on them.
     */
    public final void fetchAd(String packageName, Map adData) {
        syncView.setVisibility(View.VISIBLE);
        Context context = getApplicationContext();
        SyncRequest syncRequest = new SyncRequest(packageName,
                new SyncResponseListener(this, context, packageName, adData),
                new SyncErrorListener(this, packageName, adData, 3), adData, context, 0);
        MediationHub.getInstance(this).add(syncRequest);
    }

    /**
     * Slides the seven main-screen controls in to zero offset (slideUp true) or back out: boost
     * down, exit up, and the menu, performance and ping panels right, while temp and the left
     * panel go left. The visual mode is re-read first. When hiding in mode 2, the green background
     * effect retracts first and the set starts 600 ms later through AnimatorStartRunnable. When
     * showing, ActionRunnable 14 runs at 550 ms, just before the 650 ms animation ends.
     */
    public final void animateMenu(boolean slideUp) {
        visualMode = prefs.getInt(selectedPackage + ":vMode", 0);
        AnimatorSet animatorSet = new AnimatorSet();


        // Each animator starts from the view's current translation, so reversing mid-animation
        // continues from wherever the view is.
        ObjectAnimator boostAnim = ObjectAnimator.ofFloat(boostButton, "translationY", boostButton.getTranslationY(), slideUp ? 0f : slideY);
        ObjectAnimator exitAnim = ObjectAnimator.ofFloat(exitButton, "translationY", exitButton.getTranslationY(), slideUp ? 0f : slideNegY);
        ObjectAnimator menuAnim = ObjectAnimator.ofFloat(menuButton, "translationX", menuButton.getTranslationX(), slideUp ? 0f : slideX);
        ObjectAnimator versionAnim = ObjectAnimator.ofFloat(tempLayout, "translationX", tempLayout.getTranslationX(), slideUp ? 0f : slideNegX);
        ObjectAnimator epowerAnim = ObjectAnimator.ofFloat(sidePanelLeft, "translationX", sidePanelLeft.getTranslationX(), slideUp ? 0f : slideNegX);
        ObjectAnimator perfAnim = ObjectAnimator.ofFloat(performLayout, "translationX", performLayout.getTranslationX(), slideUp ? 0f : slideX);
        ObjectAnimator pingAnim = ObjectAnimator.ofFloat(pingLayout, "translationX", pingLayout.getTranslationX(), slideUp ? 0f : slideX);

        // Panels decelerate as they come in and accelerate as they leave.
        Interpolator interpolator = slideUp
                ? new DecelerateInterpolator()
                : new AccelerateInterpolator();
        animatorSet.setInterpolator(interpolator);

        animatorSet.playTogether(boostAnim, exitAnim, menuAnim, versionAnim, epowerAnim, perfAnim, pingAnim);
        animatorSet.setDuration(650);

        if (slideUp) {
            animatorSet.start();
            new Handler().postDelayed(new ActionRunnable(this, 14), 550L);
        } else {
            if (visualMode == 2) {
                animateVmodeBg(false);
                new Handler().postDelayed(new AnimatorStartRunnable(animatorSet, 13), 600L);
            } else {
                animatorSet.start();
            }
        }
    }

    /**
     * Slides the dashboard up or down. updateFloatButton is called before dashboardOpen changes,
     * so it still sees the old state. Stats are refreshed before showing, so the panel appears
     * with current values. The animation runs only when the requested state differs from
     * dashboardOpen, so repeated calls do nothing.
     */
    public final void animateDashboard(boolean slideUp) {
        AnimatorSet animatorSet = new AnimatorSet();
        if (floatMenuOpen) {
            updateFloatButton(!slideUp);
        }
        if (slideUp) {
            refreshStats();
        }
        if (dashboardOpen != slideUp) {
            if (slideUp) {
                dashboardView.setVisibility(View.VISIBLE);
            }
            animatorSet.play(ObjectAnimator.ofFloat(dashboardLayout, "translationY", dashboardLayout.getTranslationY(), slideUp ? 0f : slideY));
            animatorSet.setInterpolator(slideUp ? new DecelerateInterpolator() : new AccelerateInterpolator());
            animatorSet.setDuration(650);
            animatorSet.start();
            // Opening marks the flag at once. Closing leaves it true until ActionRunnable 5 runs
            // at 650 ms, matching the animation length.
            if (slideUp) {
                dashboardOpen = true;
            } else {
                new Handler().postDelayed(new ActionRunnable(this, 5), 650);
            }
        }
    }


    /**
     * Slides the floating menu layout in to zero or out to slideNegX over 400 ms. On hide,
     * ActionRunnable 17 runs when the slide ends.
     */
    public final void animateFloatMenu(boolean slideUp) {
        ObjectAnimator slideAnim = ObjectAnimator.ofFloat(fMenuLayout, "translationX", fMenuLayout.getTranslationX(), slideUp ? 0f : slideNegX);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(slideAnim);
        animatorSet.setInterpolator(slideUp
                ? new DecelerateInterpolator()
                : new AccelerateInterpolator());
        animatorSet.setDuration(400);
        animatorSet.start();

        if (!slideUp) {
            new Handler().postDelayed(new ActionRunnable(this, 17), 400);
        }
    }

    /**
     * Starts or stops frame monitoring. Stopping removes the Choreographer callback and
     * frameRunnable. Starting resets the timer, installs a new FrameTick as the stored callback,
     * posts it for the next frame and posts frameRunnable. Choreographer.getInstance is bound to
     * the calling looper thread.
     */
    public final void setFrameSync(boolean startMonitoring) {
        TickRunnable frameSyncTask = frameRunnable;
        if (!startMonitoring) {
            Choreographer.getInstance().removeFrameCallback(frameTimer.frameCallback);
            frameHandler.removeCallbacks(frameSyncTask);
            return;
        }
        // The start time and count are reset before the callback is posted, so the first frame
        // counted is measured from this moment.
        frameTimer.startTime = System.nanoTime();
        frameTimer.frameCount = 0;
        FrameTick callback = new FrameTick(frameTimer, 1);
        frameTimer.frameCallback = callback;
        Choreographer.getInstance().postFrameCallback(callback);
        frameHandler.post(frameSyncTask);
    }

    /**
     * Shows the side menu when the caller asks, it is not yet open and a saved position exists; it
     * is also shown whenever the dashboard is open, whatever the argument. Otherwise an open menu
     * slides away and ActionRunnable 9 runs after 650 ms. For example, with savedPos -1 and the
     * dashboard closed, a show request is ignored.
     */
    public final void updateFloatButton(boolean show) {
        if ((show && !floatMenuOpen && savedPos != -1) || dashboardOpen) {
            menuView.setVisibility(View.VISIBLE);
            animateSidePanel(true);
            floatMenuOpen = true;
        } else if (floatMenuOpen) {
            animateSidePanel(false);
            new Handler().postDelayed(new ActionRunnable(this, 9), 650L);
        }
    }


    /**
     * Slides the three green edge layouts in to zero (showEffect true) or out to their hidden
     * offsets over 650 ms, and swaps the root background to match.
     */
    public final void animateVmodeBg(boolean showEffect) {
        AnimatorSet animatorSet = new AnimatorSet();
        ImageView bgVmode = findViewById(R.id.i_bgv_hexa);
        ObjectAnimator topAnim = ObjectAnimator.ofFloat(topGreenLayout, "translationY", topGreenLayout.getTranslationY(), showEffect ? 0f : slideNegY);
        ObjectAnimator leftAnim = ObjectAnimator.ofFloat(leftGreenLayout, "translationX", leftGreenLayout.getTranslationX(), showEffect ? 0f : slideNegX);
        ObjectAnimator rightAnim = ObjectAnimator.ofFloat(rightGreenLayout, "translationX", rightGreenLayout.getTranslationX(), showEffect ? 0f : slideX);
        Interpolator interpolator = showEffect
                ? new DecelerateInterpolator()
                : new AccelerateInterpolator();
        animatorSet.setInterpolator(interpolator);

        bgVmode.setVisibility(showEffect ? View.VISIBLE : View.GONE);

        if (showEffect) {
            rootLayout.setBackgroundResource(R.drawable.style_background);
            // The cast needs style_background to be an animation-list drawable. Frames switch at
            // once but fade out over 2 seconds, so each change blends.
            AnimationDrawable animDrawable = (AnimationDrawable) rootLayout.getBackground();
            animDrawable.setEnterFadeDuration(0);
            animDrawable.setExitFadeDuration(2000);
            animDrawable.start();
        } else {
            rootLayout.setBackgroundResource(R.drawable.style_bg);
            rootLayout.clearAnimation();
        }

        animatorSet.playTogether(rightAnim, leftAnim, topAnim);
        animatorSet.setDuration(650);
        animatorSet.start();
    }

    /**
     * Sets up the window, opens the preferences, inflates the overlay layouts, binds every view,
     * parks the panels off screen, loads the app list and, when there is no VIP, loads the ads.
     * Later methods expect all of this to be in place.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, and the flags are set here so
        // the first layout is full screen.
        getDelegate().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(6);
        setContentView(R.layout.style_ui_base);

        prefs = getSharedPreferences(PrefKeys.text(this, ""), 0);
        coinPrefs = getSharedPreferences(PrefKeys.text(this, ""), 0);

        // Overlay layouts are inflated without a parent because they are attached through
        // WindowManager, not placed in the activity's own views.
        launchView = getLayoutInflater().inflate(R.layout.style_ui_launch, null);
        fButtonView = getLayoutInflater().inflate(R.layout.style_ui_fbutton, null);

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        launchParams = new WindowManager.LayoutParams();

        fMenuView = getLayoutInflater().inflate(R.layout.style_ui_fmenu, null);

        fMenuWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        fMenuParams = new WindowManager.LayoutParams();

        crosshairView = getLayoutInflater().inflate(R.layout.style_ui_cross, null);

        crossWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        crossParams = new WindowManager.LayoutParams();

        // Editors are created after the preferences are opened and reused for every write in this
        // activity.
        prefsEditor = prefs.edit();
        coinPrefsEditor = coinPrefs.edit();

        frameHandler = new Handler();
        delayHandler = new Handler();

        memoryInfo = new ActivityManager.MemoryInfo();
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        batteryManager = (BatteryManager) getSystemService(Context.BATTERY_SERVICE);
        // registerReceiver with a null receiver registers nothing and returns the last sticky
        // ACTION_BATTERY_CHANGED intent.
        batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        zoomLayoutManager = new ZoomLayoutManager();

        serviceIntent = new Intent(this, VortexNotificationService.class);

        claimOkText = PrefKeys.text(this, "");
        claimFailText = PrefKeys.text(this, "");

        int ucount = DEFAULT_ZERO;
        int sysCount = DEFAULT_ZERO;

        // All hidden positions are six times the 60sdp dimensions, matching the offsets used by
        // every slide animation.
        slideY = getResources().getDimension(R.dimen._60sdp) * 6f;
        slideNegY = getResources().getDimension(R.dimen._minus60sdp) * 6f;
        slideX = getResources().getDimension(R.dimen._60sdp) * 6f;
        slideNegX = getResources().getDimension(R.dimen._minus60sdp) * 6f  ;


        // Restores the last selection. A missing "sPos" gives -1, which updateFloatButton treats
        // as "nothing selected". The list mode defaults to false, the game list.
        selectedPackage = prefs.getString("sPkg", null);
        savedPos = prefs.getInt("sPos", -1);
        appListMode = prefs.getBoolean("appList", false);
        // These fixed values are the figures shown in the mode captions: 30 for app mode 1 and 60
        // for visual mode 1.
        lowRefreshRate = 30;
        refreshRate = 60;
        userCount = ucount;
        systemCount = sysCount;
        energyStep = 50;
        energyLimit = 300;
        startMode = 1;

        vmodeView = findViewById(R.id.ui_vmode);
        listView = findViewById(R.id.ui_list);
        selectView = findViewById(R.id.ui_select);
        menuView = findViewById(R.id.ui_menu);
        dashboardView = findViewById(R.id.ui_dashboard);
        syncView = findViewById(R.id.ui_sync);
        menuLayout = findViewById(R.id.l_menu);
        dashboardLayout = findViewById(R.id.l_dashboard);
        tempLayout = findViewById(R.id.l_temp);
        sidePanelLeft = findViewById(R.id.l_epower);
        performLayout = findViewById(R.id.l_perform);
        pingLayout = findViewById(R.id.l_ping);
        adReplaceView = findViewById(R.id.ui_adreplace);
        rootLayout = findViewById(R.id.rl_main);
        leftGreenLayout = findViewById(R.id.bgv_left_green);
        rightGreenLayout = findViewById(R.id.bgv_right_green);
        topGreenLayout = findViewById(R.id.bgv_top_g);
        RelativeLayout crosshairLayout = crosshairView.findViewById(R.id.l_crosshair);

        int sdk = Build.VERSION.SDK_INT;
        // The crosshair params are filled in only when overlays are allowed; otherwise they keep
        // their defaults.
        if (sdk < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
            crossParams.type = sdk >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
            crossParams.gravity = Gravity.CENTER;
            crossParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            if (sdk >= Build.VERSION_CODES.P) {
                CutoutHelper.applyCutoutMode(crossParams);
            }
            crossParams.format = PixelFormat.RGBA_8888;
            crossParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            crossParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }

        appRecycler = findViewById(R.id.recycleView);
        listSizeText = findViewById(R.id.t_listSize);
        sCardRow = findViewById(R.id.sCardRow);
        sNameText = findViewById(R.id.sNameApp);
        sIcon = findViewById(R.id.sIconApp);
        sBgIcon = findViewById(R.id.sBgIconApp);
        ProgressBar progressBar = findViewById(R.id.progressBar);
        boostButton = findViewById(R.id.btn_boost);
        appListButton = findViewById(R.id.btn_appList);
        menuButton = findViewById(R.id.btn_menu);
        exitButton = findViewById(R.id.btn_exit);
        dashbButton = findViewById(R.id.btn_dashb);
        dashbMenuLayout = findViewById(R.id.btn_dashb_menu);
        rechargeButton = findViewById(R.id.btn_recharge);
        cnameButton = findViewById(R.id.btn_cname);
        freeCoinsLayout = findViewById(R.id.btn_freeCoins);
        freeVipLayout = findViewById(R.id.btn_freeVip);
        infoVipLayout = findViewById(R.id.btn_infovip);
        infoUnliLayout = findViewById(R.id.btn_infounli);
        buyPack1Layout = findViewById(R.id.btn_buypack1);
        buyPack2Layout = findViewById(R.id.btn_buypack2);
        buyDisPack1Layout = findViewById(R.id.btn_buydispack1);
        buyDisPack2Layout = findViewById(R.id.btn_buydispack2);
        membershipLayout = findViewById(R.id.btn_membership);
        vsModeText = findViewById(R.id.t_vsmode);
        tempText = findViewById(R.id.t_temp);
        performText = findViewById(R.id.t_perform);
        pingText = findViewById(R.id.t_ping);
        energyText = findViewById(R.id.t_epower);
        powerText = findViewById(R.id.t_modpower);
        nicknameText = findViewById(R.id.t_nickname);
        userIdText = findViewById(R.id.t_iduser);
        coinsText = findViewById(R.id.t_ivcoins);
        vipRemainText = findViewById(R.id.t_viprem);
        unliRemainText = findViewById(R.id.t_unlirem);
        vcoinButtonText = findViewById(R.id.t_btn_vcoin);
        normalRadio = findViewById(R.id.rb_normal);
        batteryRadio = findViewById(R.id.rb_battery);
        xModeRadio = findViewById(R.id.rb_xmode);
        coolingRadio = findViewById(R.id.rb_cooling);
        perfIndicIcon = findViewById(R.id.i_perfIndic);
        energyIcon1 = findViewById(R.id.i_energy1);
        energyIcon2 = findViewById(R.id.i_energy2);
        energyIcon3 = findViewById(R.id.i_energy3);
        fLaunchSwitch = findViewById(R.id.s_flaunch);
        gModeSwitch = findViewById(R.id.s_gmode);
        netOpSwitch = findViewById(R.id.s_netop);
        gAssistSwitch = findViewById(R.id.s_gassist);

        // Every panel starts at its hidden offset, so the first animateMenu or animateDashboard
        // slides it in from off screen.
        topGreenLayout.setTranslationY(slideNegY);

        exitButton.setTranslationY(slideNegY);
        menuButton.setTranslationX(slideX);
        rightGreenLayout.setTranslationX(slideX);
        leftGreenLayout.setTranslationX(slideNegX);
        boostButton.setTranslationY(slideY);
        tempLayout.setTranslationX(slideNegX);
        sidePanelLeft.setTranslationX(slideNegX);
        performLayout.setTranslationX(slideX);
        pingLayout.setTranslationX(slideX);
        menuLayout.setTranslationX(slideX);
        dashboardLayout.setTranslationY(slideY);

        // The floating-menu views are looked up inside fMenuView, since that layout is not part of
        // the activity's content.
        buyVipView = fMenuView.findViewById(R.id.ui_buyvip);
        fMenuLayout = fMenuView.findViewById(R.id.l_fmenu);
        fListCard = fMenuView.findViewById(R.id.cv_flist);
        fMenuSetCard = fMenuView.findViewById(R.id.cv_fmenuset);

        oFpsText = fMenuView.findViewById(R.id.t_fFps);
        fHzText = fMenuView.findViewById(R.id.t_fhz);
        fPingText = fMenuView.findViewById(R.id.t_fPing);
        fTempText = fMenuView.findViewById(R.id.t_fTemp);
        fPerformText = fMenuView.findViewById(R.id.t_fPerform);
        fEnergyText = fMenuView.findViewById(R.id.t_fEpower);
        fModPowerText = fMenuView.findViewById(R.id.t_fModPower);
        fPerfIndicIcon = fMenuView.findViewById(R.id.i_fPerfIndic);
        fNormalRadio = fMenuView.findViewById(R.id.rb_fnormal);
        fBatteryRadio = fMenuView.findViewById(R.id.rb_fbattery);
        fXModeRadio = fMenuView.findViewById(R.id.rb_fxmode);
        fCoolingRadio = fMenuView.findViewById(R.id.rb_fcooling);
        fLaunchButton = fMenuView.findViewById(R.id.btn_fLaunchApp);
        fBoostLayout = fMenuView.findViewById(R.id.btn_fBoostApp);
        fAutoBoostLayout = fMenuView.findViewById(R.id.btn_fAutoBoost);
        offFMenuButton = fMenuView.findViewById(R.id.btn_offFMenu);
        fOptFpsSwitch = fMenuView.findViewById(R.id.s_foptfps);
        fAimSwitch = fMenuView.findViewById(R.id.s_faimmaster);
        fGModeSwitch = fMenuView.findViewById(R.id.s_fgmode);
        fNetOpSwitch = fMenuView.findViewById(R.id.s_fnetop);
        fNameText = fMenuView.findViewById(R.id.t_fNameApp);
        fIconView = fMenuView.findViewById(R.id.i_fIconApp);
        fBgIconView = fMenuView.findViewById(R.id.i_fBgApp);



        appListHolder.attachToRecyclerView(appRecycler);

        dashboardView.setOnClickListener(new ClickAction(this, 0));

        // Marks the list toggle as active when the saved mode is the user-app list.
        if (appListMode) {
            appListButton.setBackgroundResource(R.drawable.style_button_green);
            appListButton.setColorFilter(ContextCompat.getColor(this, R.color.graydark));
        }

        // The list is loaded before the scroll listener is added, and the scroll sound pool is
        // handed to that listener.
        loadAppList();
        SoundPool soundPool2 = new SoundPool.Builder().setMaxStreams(1).build();
        int soundId = soundPool2.load(this, R.raw.scroll_selected_app, 1);

        selectedIndex = 0;
        int bonusCoins = coinPrefs.getInt(PrefKeys.bonusKey(this), 0);
        // The coin figure shown is stored coins plus bonus coins.
        coinTotal = coinPrefs.getInt(PrefKeys.coinsKey(this), 0) + bonusCoins;
        vcoinButtonText.setText(PrefKeys.formatCoins(coinTotal));

        dashbButton.setOnClickListener(new ClickAction(this, 12));


        appRecycler.addOnScrollListener(new ScrollListener(this, soundPool2, soundId));

        appListButton.setOnClickListener(new ClickAction(this, 13));
        refreshStats();

        // Ads are loaded only without VIP. With VIP active, spendCoins and spendCoinsAd take their
        // toast branch and never touch these ad objects.
        if (!PrefKeys.isVipActive(coinPrefs.getLong(PrefKeys.vipKey(this), DEFAULT_ZERO))) {
            loadRewarded();
            loadInterstitial();
        }
    }

    /**
     * Slides the side menu layout in to zero or out to slideX over 650 ms.
     */
    public final void animateSidePanel(boolean slideLeft) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(menuLayout, "translationX", menuLayout.getTranslationX(), slideLeft ? 0f : slideX));
        animatorSet.setInterpolator(slideLeft ? new DecelerateInterpolator() : new AccelerateInterpolator());
        animatorSet.setDuration(650);
        animatorSet.start();
    }

    /**
     * Buys an unlimited pass with coins. Code 1 costs 620 coins for 60 minutes and code 2 costs
     * 1860 coins for 1440 minutes. Any other code keeps the price at 0 and falls through to the
     * failure toast. Affordability uses coins plus bonus, but only the coins value is lowered. For
     * example, coins 500 and bonus 200 pass the 620 check and store -120, which addCoins later
     * moves into the bonus.
     */
    public final void spendCoins(int cost) {
        long vipTs = coinPrefs.getLong(PrefKeys.vipKey(this), 0);
        long unliTs = prefs.getLong(PrefKeys.unlimitedKey(this), 0);
        int coins = coinPrefs.getInt(PrefKeys.coinsKey(this), 0);
        int totalCoins = coinPrefs.getInt(PrefKeys.bonusKey(this), 0) + coins;

        if (!PrefKeys.isVipActive(vipTs) && !PrefKeys.isUnlimitedActive(unliTs)) {


            int priceCoins = 0;
            int tsMinutes = 0;

            switch (cost) {
                case 1:
                    priceCoins = 620;
                    tsMinutes = 60;

                    break;
                case 2:
                    priceCoins = 1860;
                    tsMinutes = 1440;
                    break;
            }

            if (priceCoins != 0 && totalCoins >= priceCoins) {

                // The interstitial is shown only when it has loaded and the balance before payment
                // is at least 2480.
                if (interstitialAd.isReady() && totalCoins >= 2480) {
                    interstitialAd.showAd();
                }

                int leftover = coins - priceCoins;

                // The expiry is now plus the pass length, in epoch milliseconds, and it is stored
                // in prefs rather than coinPrefs.
                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date());
                cal.add(Calendar.MINUTE, tsMinutes);
                long newSaldoTs = cal.getTimeInMillis();



                coinPrefsEditor.putInt(PrefKeys.coinsKey(this), leftover).apply();
                prefsEditor.putLong(PrefKeys.unlimitedKey(this), newSaldoTs).apply();

                String successMsg = StringHelper.builder(PrefKeys.text(this, ""))
                        .append(PrefKeys.formatTime(newSaldoTs)).toString();
                Toast.makeText(this, successMsg, Toast.LENGTH_SHORT).show();

                refreshStats();
            } else {
                Toast.makeText(this, PrefKeys.text(this, ""), Toast.LENGTH_SHORT).show();
            }
        } else {
            // When a pass is already active, nothing is charged: VIP gets claimOkText and the
            // unlimited pass gets claimFailText.
            String toastText = PrefKeys.isVipActive(vipTs) ? claimOkText : claimFailText;
            Toast.makeText(this, toastText, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true when the current energy covers the cost or any pass is active. Otherwise it
     * shows a toast, refreshes the stats, disables both energy texts and posts ActionRunnable 16
     * after 250 ms, then returns false.
     */
    public final boolean hasEnoughEnergy(int required) {
        long vipSaldo = coinPrefs.getLong(PrefKeys.vipKey(this), 0L);
        long unliSaldo = prefs.getLong(PrefKeys.unlimitedKey(this), 0L);
        boolean vipActive = PrefKeys.isVipActive(vipSaldo);
        boolean unliActive = PrefKeys.isUnlimitedActive(unliSaldo);

        if (energy >= required || vipActive || unliActive) {
            return true;
        }

        Context ctx = getApplicationContext();
        String msg = PrefKeys.text(ctx, "");
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        refreshStats();
        energyText.setEnabled(false);
        fEnergyText.setEnabled(false);
        new Handler().postDelayed(new ActionRunnable(this, 16), 250);
        return false;
    }

    /**
     * Buys the same passes more cheaply, gated by a rewarded ad, in two phases: code 1 costs 420
     * coins for 60 minutes and code 2 costs 1260 for 1440. The first call with nothing pending
     * stores the cost and shows the ad. A later call while one is pending charges the coins and
     * sets the expiry. For example, cost 2 with a total of 1500 sets pendingRewardMode to 2; the
     * next call charges 1260, grants 24 hours and resets it to 0.
     */
    public final void spendCoinsAd(int cost) {
        long vipTs = coinPrefs.getLong(PrefKeys.vipKey(this), 0L);
        long unliTs = prefs.getLong(PrefKeys.unlimitedKey(this), 0L);
        int coins = coinPrefs.getInt(PrefKeys.coinsKey(this), 0);
        int total = coinPrefs.getInt(PrefKeys.bonusKey(this), 0) + coins;

        if (!PrefKeys.isVipActive(vipTs) && !PrefKeys.isUnlimitedActive(unliTs)) {


            int priceCoins = 0;
            int tsMinutes = 0;

            switch (cost) {
                case 1: priceCoins = 420; tsMinutes = 60; break;
                case 2: priceCoins = 1260; tsMinutes = 1440; break;
            }

            if (priceCoins != 0 && total >= priceCoins) {

                // If the ad has not loaded and nothing is pending, a reload is started and the
                // method returns without charging.
                if (!rewardedAd.isReady() && pendingRewardMode == 0) {
                    String msg = PrefKeys.text(this, "");
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                    loadRewarded();
                    return;
                }

                if (pendingRewardMode == 0) {
                    pendingRewardMode = cost;
                    rewardedAd.showAd();
                } else {
                    // The pass length comes from this call's cost argument, not from the stored
                    // pendingRewardMode.
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(new Date());
                    cal.add(Calendar.MINUTE, tsMinutes);
                    long newSaldoTs = cal.getTimeInMillis();



                    coinPrefsEditor.putInt(PrefKeys.coinsKey(this), coins - priceCoins).apply();
                    prefsEditor.putLong(PrefKeys.unlimitedKey(this), newSaldoTs).apply();

                    String successMsg = StringHelper.builder(PrefKeys.text(this, ""))
                            .append(PrefKeys.formatTime(newSaldoTs)).toString();
                    Toast.makeText(this, successMsg, Toast.LENGTH_SHORT).show();

                    refreshStats();
                    pendingRewardMode = 0;
                }
            } else {
                Toast.makeText(this, PrefKeys.text(this, ""), Toast.LENGTH_SHORT).show();
            }
        } else {
            String toastText = PrefKeys.isVipActive(vipTs) ? claimOkText : claimFailText;
            Toast.makeText(this, toastText, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Changes energy only when no pass is active. "increase" caps it at 360; "decrease" subtracts
     * only when enough remains, otherwise leaving it unchanged. A null or other action just stores
     * and repaints the current value. The result is saved under selectedPackage + ":energy".
     */
    public final void adjustEnergy(int value, String action) {
        long vipTs = coinPrefs.getLong(PrefKeys.vipKey(this), 0L);
        long unliTs = prefs.getLong(PrefKeys.unlimitedKey(this), 0L);

        if (!PrefKeys.isVipActive(vipTs) && !PrefKeys.isUnlimitedActive(unliTs)) {

            final int MAX_ENERGY = 360;

            if (action != null) {
                switch (action) {
                    case "increase":
                        energy = Math.min(MAX_ENERGY, energy + value);
                        break;
                    case "decrease":
                        if (energy >= value) {
                            energy -= value;
                        }
                        break;
                }
            }

            String saldoKey = StringHelper.concat(
                    new StringBuilder(), selectedPackage, ":energy");
            prefsEditor.putInt(saldoKey, energy).apply();

            String energyStr = String.valueOf(energy);
            energyText.setText(energyStr);
            fEnergyText.setText(energyStr);

            // Each icon covers 120 energy in two 60-point steps. For example, energy 200 gives
            // index 2, 1 and 0: the first icon is full, the second half and the third empty.
            int idx1 = energy < 60 ? 0
                    : (energy < 120 ? 1 : 2);
            int idx2 = energy < 180 ? 0
                    : (energy < 240 ? 1 : 2);
            int idx3 = energy < 300 ? 0
                    : (energy < 360 ? 1 : 2);

            setEnergyIcons(energyIcon1, idx1);
            setEnergyIcons(energyIcon2, idx2);
            setEnergyIcons(energyIcon3, idx3);
        }
    }

    /**
     * Applies an app mode to the floating menu. The caption uses the same VIP and non-VIP table as
     * updateForPackage, and the mode is stored under selectedPackage + ":aMode".
     */
    public final void setAppMode(int mode) {
        boolean hasVip = PrefKeys.isVipActive(coinPrefs.getLong(PrefKeys.vipKey(this), 0L));
        String modeText;
        if (hasVip) {
            switch (mode) {
                case 0: modeText = " / 120"; break;
                case 1: modeText = " / " + lowRefreshRate; break;
                case 2: modeText = " / 240"; break;
                default: modeText = " / 60"; break;
            }
        } else {
            switch (mode) {
                case 0: modeText = " / 60"; break;
                case 1: modeText = " / " + lowRefreshRate; break;
                case 2: modeText = " / 120"; break;
                default: modeText = " / 30"; break;
            }
        }
        fModPowerText.setText(modeText);
        prefsEditor.putInt(selectedPackage + ":aMode", mode).apply();
    }

    /**
     * Toggles the floating button overlay, anchored at the left edge and vertically centered, at
     * its content size. Without overlay permission on API 23 and later it returns early.
     */
    public final void showFloatButton() {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            return;
        }
        launchParams.type = sdk >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        launchParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        launchParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        if (sdk >= Build.VERSION_CODES.P) {
            CutoutHelper.applyCutoutMode(launchParams);
        }
        launchParams.format = PixelFormat.RGBA_8888;
        launchParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        launchParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The touch listener is set again on every call; the older listener is replaced on the
        // same view.
        fButtonView.findViewById(R.id.btn_showfmenu).setOnTouchListener(new TouchListener(this, 1));
        // Removes the button when it is shown; adds it when removal fails
        try {
            // removeView throws when the view is not attached, and the catch then adds it. So each
            // call flips the button between shown and hidden.
            windowManager.removeView(fButtonView);
        } catch (Exception e) {
            windowManager.addView(fButtonView, launchParams);
        }
    }

    /**
     * Adds coins to the stored coin balance and refreshes the stats. A negative balance, left by a
     * purchase that drew on the bonus, is first moved into the bonus and the coins reset to zero.
     * For example, coins -120 and bonus 200 become bonus 80 and coins 0 before the amount is
     * added. Any exception is shown in a toast rather than thrown.
     */
    public final void addCoins(int amount) {
        try {
            if (coinPrefs.getInt(PrefKeys.coinsKey(this), 0) < 0) {
                int bonus = coinPrefs.getInt(PrefKeys.bonusKey(this), 0);
                int debt = coinPrefs.getInt(PrefKeys.coinsKey(this), 0);
                coinPrefsEditor.putInt(PrefKeys.bonusKey(this), bonus + debt).apply();
                coinPrefsEditor.putInt(PrefKeys.coinsKey(this), 0).apply();
            }
            int coins = coinPrefs.getInt(PrefKeys.coinsKey(this), 0) + amount;
            Toast.makeText(this, amount + " Added", Toast.LENGTH_SHORT).show();
            coinPrefsEditor.putInt(PrefKeys.coinsKey(this), coins).apply();
            refreshStats();
        } catch (Exception e) {
            Toast.makeText(this, "Free Coins : " + e, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills and shows the app list. When either cached list is empty, it scans the installed
     * packages, classifies them, sets up the labels, adapter and saved selection, then returns.
     * Otherwise it reuses the cached lists and picks one by appListMode. Both paths set the
     * ZoomLayoutManager and scroll to the first item when the shown list has entries.
     */
    public final void loadAppList() {
        PackageManager packageManager = getPackageManager();
        List<ApplicationInfo> installedApplications = packageManager.getInstalledApplications(128);
        // Both labels read "1/" followed by the list size; on the scan path the size is rewritten
        // once the lists are filled.
        StringBuilder userLabel = StringHelper.builder("1/");
        Object label = userLabel;
        ArrayList userList = userApps;
        userLabel.append(userList.size());
        StringBuilder gameLabel = new StringBuilder();
        gameLabel.append("1/");
        ArrayList gameList = systemApps;
        gameLabel.append(gameList.size());
        appRecycler.setLayoutManager(zoomLayoutManager);
        appRecycler.setVisibility(View.INVISIBLE);
        if (userList.isEmpty() || gameList.isEmpty()) {
            userCount = 0;
            systemCount = 0;
            // Packages that are neither user apps nor game-listed are skipped before their label
            // and icon are loaded.
            for (ApplicationInfo info : installedApplications) {
                String packageName = info.packageName;
                boolean userApp;
                try {
                    userApp = (getPackageManager().getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_SYSTEM) != 1
                            && !packageName.contains("elnerix");
                } catch (PackageManager.NameNotFoundException e) {
                    userApp = false;
                }
                if (!userApp && !isGameListed(info.packageName)) {
                    continue;
                }
                String appPackage = info.packageName;
                String appName = packageManager.getApplicationLabel(info).toString();
                Drawable icon = info.loadIcon(packageManager);
                String selected = selectedPackage;
                // Substring match, so the saved package is also "found" inside a longer package
                // name that contains it.
                if (selected != null && appPackage.contains(selected)) {
                    selectedAppFound = true;
                }
                boolean isUserApp;
                try {
                    isUserApp = (getPackageManager().getApplicationInfo(appPackage, 0).flags & ApplicationInfo.FLAG_SYSTEM) != 1
                            && !appPackage.contains("elnerix");
                } catch (PackageManager.NameNotFoundException e) {
                    isUserApp = false;
                }
                // User apps that are not game-listed go to userApps. Any game-listed package, user
                // or system, goes to systemApps with its counter.
                if (isUserApp && !isGameListed(appPackage)) {
                    userList.add(new AppItem(appName, appPackage, icon, icon));
                    userCount++;
                    continue;
                }
                if (isGameListed(appPackage)) {
                    gameList.add(new AppItem(appName, appPackage, icon, icon));
                    systemCount++;
                }
            }
            // the counts are known only now that the lists are filled
            userLabel.setLength(2);
            userLabel.append(userList.size());
            gameLabel.setLength(2);
            gameLabel.append(gameList.size());
            // With no games found, the view is forced to the user list and the toggle button is
            // hidden.
            if (gameList.isEmpty() && systemCount == 0) {
                appListMode = true;
                appListButton.setVisibility(View.GONE);
            }
            // Each list is shown only if its counter matches its size and the mode selects it. If
            // neither applies, the label is "0/0" and the adapter gets a null list.
            boolean showUsers = userCount == userList.size() && appListMode;
            boolean showGames = systemCount == gameList.size() && !appListMode;
            if (showGames) {
                label = gameLabel;
            } else if (!showUsers) {
                label = "0/0";
            }
            listSizeText.setText(label.toString());
            ArrayList shownList;
            if (showGames) {
                shownList = gameList;
            } else if (showUsers) {
                shownList = userList;
            } else {
                shownList = null;
            }
            appRecycler.setAdapter(new AppListAdapter(this, this, shownList));
            if (!appListMode && gameList.size() > 0 || appListMode && userList.size() > 0) {
                appRecycler.scrollToPosition(0);
                appRecycler.smoothScrollToPosition(0);
            }
            // With a saved selection present, the toggles are restored, the list scrolls to
            // savedPos, and DelayedTask runs after 160 ms per position; position 5, for example,
            // waits 800 ms.
            if (selectedAppFound) {
                refreshToggles();
                appRecycler.smoothScrollToPosition(savedPos);
                new Handler().postDelayed(new DelayedTask(this, 8, shownList), savedPos * 160L);
            }
            // ActionRunnable 8 runs after 60 ms; the recycler is left invisible on this path.
            new Handler().postDelayed(new ActionRunnable(this, 8), 60L);
            return;
        }
        // On the cached path the recycler is made visible at once, with the label taken from the
        // current list sizes.
        boolean showUsers = appListMode;
        ArrayList shownList = showUsers ? userList : gameList;
        listSizeText.setText((showUsers ? userLabel : gameLabel).toString());
        appRecycler.setAdapter(new AppListAdapter(this, this, shownList));
        if (!appListMode && gameList.size() > 0 || appListMode && userList.size() > 0) {
            appRecycler.scrollToPosition(0);
            appRecycler.smoothScrollToPosition(0);
        }
        appRecycler.setVisibility(View.VISIBLE);
    }


    /**
     * Repaints energy, membership and coin views from the preferences and rebinds the shop and
     * dashboard listeners. With a pass active, energy shows a fixed text and full icons.
     * Otherwise, for a selected package, it loads the stored energy and repaints it through
     * adjustEnergy with no change. With no pass and no selection, the energy views are left as
     * they were.
     */
    public final void refreshStats() {
        long vipExpiry = coinPrefs.getLong(PrefKeys.vipKey(this), 0);
        long unliExpiry = prefs.getLong(PrefKeys.unlimitedKey(this), 0);
        boolean hasVip = PrefKeys.isVipActive(vipExpiry);
        boolean hasUnlimited = PrefKeys.isUnlimitedActive(unliExpiry);
        String energyStr;
        int energyIdx1;
        int ecoins;
        long vipRemaining;
        String vipRemainingStr;
        if (hasVip || hasUnlimited) {
            Context appCtx = getApplicationContext();
            energyStr = PrefKeys.text(appCtx, "");
            energyText.setText(energyStr);
            fEnergyText.setText(energyStr);
            energyIdx1 = 2;
            setEnergyIcons(energyIcon1, energyIdx1);
            setEnergyIcons(energyIcon2, energyIdx1);
            setEnergyIcons(energyIcon3, energyIdx1);
        } else if (selectedPackage != null) {
            ecoins = coinPrefs.getInt(PrefKeys.text(this, ""), 0);
            int energyStatus = prefs.getInt(selectedPackage + ":expEnergy", 0);
            // When a stamp stored in coinPrefs differs from this package's ":expEnergy", the new
            // stamp is recorded and the package's energy is reset to 0.
            if (energyStatus != ecoins) {
                prefsEditor.putInt(StringHelper.concat(
                        new StringBuilder(), selectedPackage, ":expEnergy"), ecoins).apply();
                prefsEditor.putInt(selectedPackage + ":energy", 0).apply();
            }
            energy = prefs.getInt(selectedPackage + ":energy", 0);
            adjustEnergy(energy, null);
        }

        if (hasVip) {
            rechargeButton.setVisibility(View.GONE);
            infoVipLayout.setVisibility(View.VISIBLE);
            infoUnliLayout.setVisibility(View.GONE);
            nicknameText.setTextColor(getResources().getColor(R.color.color_primary));
            // The expiry is compared with the current time in seconds, and the result is in
            // minutes. 2880 gives "2 Days", 90 gives "1 Hours", and 45 or exactly 60 give minutes.
            vipRemaining = (vipExpiry - new Date().getTime() / 1000L) / 60L;
            vipRemainingStr = vipRemaining >= 1440L ? String.valueOf(vipRemaining / 1440L) + " Days"
                    : vipRemaining <= 60L ? String.valueOf(vipRemaining) + " Minutes"
                    : String.valueOf(vipRemaining / 60L) + " Hours";
            vipRemainText.setText(vipRemainingStr);
        } else if (hasUnlimited) {
            rechargeButton.setVisibility(View.GONE);
            infoUnliLayout.setVisibility(View.VISIBLE);
            unliRemainText.setText(PrefKeys.formatTime(unliExpiry));
        }

        int bonusCoins = coinPrefs.getInt(PrefKeys.bonusKey(this), 0);
        int coins = coinPrefs.getInt(PrefKeys.coinsKey(this), 0);
        int totalCoins = coins + bonusCoins;
        coinTotal = totalCoins;
        String nickname = coinPrefs.getString(PrefKeys.text(this, ""), "UserGuest");
        String userId = coinPrefs.getString(PrefKeys.userIdKey(this), "0000000");
        int claimStamp = coinPrefs.getInt(PrefKeys.text(this, ""), 0);
        // The doubled free claim is offered only while the total is below 120 and the two stamps
        // differ.
        boolean canClaimFree = totalCoins < 120 && claimStamp != prefs.getInt(PrefKeys.text(this, ""), 0);
        DecimalFormatSymbols symbols = decimalSymbols;
        // '.' groups thousands, so 12345 coins show as "12.345".
        symbols.setGroupingSeparator('.');
        symbols.setMonetaryDecimalSeparator(',');
        DecimalFormat payCoins = new DecimalFormat("#,###.##", symbols);
        TextView freepriceText = findViewById(R.id.t_freeprice);
        ImageView adatr = findViewById(R.id.i_adatr);

        if (canClaimFree) {
            freepriceText.setText("Claim x2");
            adatr.setVisibility(View.GONE);
        } else {
            freepriceText.setText("Free");
            adatr.setVisibility(View.VISIBLE);
        }

        nicknameText.setText(nickname);
        userIdText.setText(userId);
        coinsText.setText(payCoins.format(totalCoins));
        vcoinButtonText.setText(PrefKeys.formatCoins(totalCoins));

        if (coinPrefs.getInt(PrefKeys.text(this, ""), 0) == 0) {
            cnameButton.setVisibility(View.GONE);
        }

        // Listeners are rebound on each refresh so ShopClickAction gets the canClaimFree and
        // claimStamp values computed in this call.
        cnameButton.setOnClickListener(new ClickAction(this, 1));
        freeCoinsLayout.setOnClickListener(new ShopClickAction(this, canClaimFree, claimStamp));
        freeVipLayout.setOnClickListener(new ClickAction(this, 4));
        buyDisPack1Layout.setOnClickListener(new ClickAction(this, 5));
        buyDisPack2Layout.setOnClickListener(new ClickAction(this, 6));
        buyPack1Layout.setOnClickListener(new ClickAction(this, 7));
        buyPack2Layout.setOnClickListener(new ClickAction(this, 8));
        membershipLayout.setOnClickListener(new ClickAction(this, 9));

        dashboardView.findViewById(R.id.btn_yt).setOnClickListener(new ClickAction(this, 10));
        dashboardView.findViewById(R.id.btn_ig).setOnClickListener(new ClickAction(this, 11));
        dashboardView.findViewById(R.id.btn_share).setOnClickListener(new ClickAction(this, 2));
        dashboardView.findViewById(R.id.btn_copyid).setOnClickListener(new ClickAction(this, 3));
    }


    /**
     * Moves the task to the background instead of finishing, so the activity and its state stay
     * alive.
     */
    @Override public final void onBackPressed() { moveTaskToBack(true); }

    @Override public final void onDestroy() {
        super.onDestroy();
        // Stops any tick chain started by setTimerActive, so it does not run after the activity is
        // destroyed.
        delayHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Leaving the screen while a free-coin claim is pending counts as a failed claim: it shows a
     * toast, hides the replacement view and cancels the countdown, which must have been set
     * whenever claimPending is true. ActionRunnable 0 is posted 650 ms after every pause.
     */
    @Override public final void onPause() {
        super.onPause();
        if (claimPending) {
            Toast.makeText(getApplicationContext(), "Failed to get Free VCoins :(", Toast.LENGTH_SHORT).show();
            adReplaceView.setVisibility(View.GONE);
            idleCountdown.cancel();
            claimPending = false;
        }
        new Handler().postDelayed(new ActionRunnable(this, 0), 650L);
    }


    @Override public final void onResume() {
        super.onResume();
        // When the PrefKeys access check fails, ActionRunnable 1 runs after 500 ms.
        if (!PrefKeys.checkAccess(getApplicationContext()))
            new Handler().postDelayed(new ActionRunnable(this, 1), 500L);
    }
}
