/*
 * Shows a full-screen overlay menu from a service, with a left panel of per-app mode toggles and
 * app info and a right panel of quick toggles with brightness and volume sliders. onCreate
 * inflates the layout, adds it to the window manager, builds the MenuPresenter, registers a
 * settings observer and a broadcast receiver, and wires listeners that pass user input to the
 * presenter; onDestroy undoes those registrations. Each onStartCommand fills the panels for the
 * package named in the intent and slides them into view, and showPanels slides them back out. The
 * static running flag follows the service lifetime.
 */
package com.elnerix.gvortex.service;

import receiver.EventReceiver;

import listener.ControlClickListener;
import M1.OverlayTouchListener;
import listeners.SlideEndListener;

import display.CutoutHelper;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.util.LruCache;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.elnerix.gvortex.R;
import com.elnerix.gvortex.widget.ToggleLinearLayout;

import storage.KeyValueStore;

import handlers.MenuClickListener;

import menu.CheckedChangeListener;
import menu.MenuPresenter;
import menu.SeekBarListener;

import contracts.MenuView;

import state.MenuState;

import util.PackageLabelHelper;

public class FSpaceMenu extends Service implements MenuView {

    /**
     * True from onCreate until onDestroy, so a live menu can be detected without binding.
     */
    public static boolean running = false;
    public WindowManager.LayoutParams layoutParams;
    /**
     * Registered in onCreate for the gvr.action.CONFIGURE_MENU action and unregistered in
     * onDestroy.
     */
    public final EventReceiver configReceiver = new EventReceiver(this, 4);
    public ImageView appIcon, menuIcon;
    /**
     * Guard for showPanels: once true, later calls return at once, so a second hide animation
     * cannot start over the first until something clears the flag.
     */
    public boolean menuOpening = false;
    public CardView appCard;
    public TextView statusText, appNameText, packageText,
            valueText, brightnessTitle, volumeTitle;
    public WindowManager windowManager;
    public ToggleLinearLayout balanceModeToggle, batteryModeToggle,
            performanceModeToggle, informationToggle, pingOptToggle,
            crosshairToggle, focusModeToggle;
    public ProgressBar loadingBar, progressBar;
    public ConstraintLayout rootLayout, leftSlider, rightSlider;
    /**
     * Kept so that a new slide can cancel the one still running on the same panel.
     */
    public AnimatorSet leftSlideAnimator, rightSlideAnimator;
    public ObjectAnimator leftAnimator, rightAnimator;
    public FrameLayout modePanel, infoPanel;
    public MenuPresenter presenter;
    public SeekBar brightnessSeekBar, volumeSeekBar;

    /**
     * Binding is not supported; the menu is controlled through start intents.
     */
    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        running = false;
        // The root view is removed only while attached, because removeView on a view the window
        // manager does not hold throws.
        if (rootLayout != null && rootLayout.isAttachedToWindow()) {
            windowManager.removeView(rootLayout);
        }
        // Both registrations come from onCreate, and presenter must exist for the observer to be
        // read here.
        unregisterReceiver(configReceiver);
        getContentResolver().unregisterContentObserver(presenter.settingsObserver);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent leaves the shown data as it was, but the mode toggle listeners below are
        // still attached.
        if (intent != null) {
            MenuState menuState = presenter.state;
            menuState.packageName = intent.getStringExtra("package");
            boolean toolMode = intent.getBooleanExtra("toolMode", false);
            // Raised while the views below are filled from stored and system values and lowered at
            // the end of this block; if a step throws, it stays raised.
            menuState.initializing = true;
            Context context = presenter.context;
            // set view
            int brightness = Settings.System.getInt(context.getContentResolver(), "screen_brightness", 125);
            brightnessSeekBar.setProgress(brightness);
            AudioManager audioManager = menuState.audioManager;
            int cur = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // The max is set before the progress, because setting the progress first would clamp
            // it to the bar's previous max.
            volumeSeekBar.setMax(max);
            volumeSeekBar.setProgress(cur);
            // set data
            String appName = PackageLabelHelper.getAppName(context, menuState.packageName);
            String packageName = menuState.packageName;
            Drawable appIcon;
            try {
                LruCache<String, Drawable> iconCache = PackageLabelHelper.iconCache;
                // Icons are cached by package name in the shared LruCache: a hit skips the package
                // manager, a miss loads the icon and stores it. An unknown package ends in the
                // catch, which leaves the icon view empty.
                if (iconCache.get(packageName) != null) {
                    Log.d("AppUtil", "getAppIcon: Cached");
                    appIcon = iconCache.get(packageName);
                } else {
                    appIcon = context.getPackageManager().getApplicationIcon(packageName);
                    iconCache.put(packageName, appIcon);
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.d("AppUtil", "getAppIcon: " + e.getMessage() + " " + packageName);
                appIcon = null;
            }
            appNameText.setText(appName);
            this.appIcon.setImageDrawable(appIcon);
            KeyValueStore modeStore = menuState.modeStore;
            // The stored mode for this package goes to applyMode before the panels move and before
            // the matching toggle is checked.
            presenter.applyMode(modeStore.mode(menuState.packageName));
            // In tool mode both content panels are hidden and only the left slider comes in, to
            // translation 0 over 100 ms, while the right slider stays where it was. Otherwise the
            // left slider stops at the _minus56sdp offset and the right one slides to 0; both
            // decelerate over 250 ms.
            if (toolMode) {
                modePanel.setVisibility(View.GONE);
                infoPanel.setVisibility(View.GONE);
                slideLeftPanel(0f, 100, true);
            } else {
                modePanel.setVisibility(View.VISIBLE);
                infoPanel.setVisibility(View.VISIBLE);
                int margin = context.getResources().getDimensionPixelSize(R.dimen._minus56sdp);
                slideLeftPanel(margin, 250, true);
                slideRightPanel(0f, true, null);
            }
            // Modes 0, 1 and 2 check the balance, battery and performance toggle; any other stored
            // value checks none. For example, a stored 2 calls
            // setModeToggle("TOGGLE_MODE_PERFORMANCE", true), which checks that toggle and leaves
            // the other two as they were.
            int targetMode = modeStore.mode(menuState.packageName);
            switch (targetMode) {
                case 0:
                    setModeToggle("TOGGLE_MODE_BALANCE", true);
                    break;
                case 1:
                    setModeToggle("TOGGLE_MODE_BATTERY", true);
                    break;
                case 2:
                    setModeToggle("TOGGLE_MODE_PERFORMANCE", true);
                    break;
            }
            menuState.initializing = false;
        }


        // These listeners are attached after the toggles are set above, so on the first start the
        // initial check reaches no listener. On later starts, the listeners from the previous call
        // are still in place during the fill and are then replaced.
        balanceModeToggle.setOnCheckedChangeListener(new CheckedChangeListener(presenter, 0));

        batteryModeToggle.setOnCheckedChangeListener(new CheckedChangeListener(presenter, 1));

        performanceModeToggle.setOnCheckedChangeListener(new CheckedChangeListener(presenter, 2));

        // START_NOT_STICKY: after the process is killed, the system does not restart the menu on
        // its own.
        return START_NOT_STICKY;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        running = true;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        LayoutInflater inflater = LayoutInflater.from(this);
        rootLayout = (ConstraintLayout) inflater.inflate(R.layout.layout_spacemenu, null);
        leftSlider = rootLayout.findViewById(R.id.menu_panel_left);
        loadingBar = rootLayout.findViewById(R.id.menu_loading_bar);
        modePanel = rootLayout.findViewById(R.id.menu_panel_modes);
        appNameText = modePanel.findViewById(R.id.txt_appname);
        appCard = modePanel.findViewById(R.id.appcard);
        appIcon = modePanel.findViewById(R.id.img_appicon);
        statusText = modePanel.findViewById(R.id.txt_status);
        balanceModeToggle = modePanel.findViewById(R.id.toggle_mode_balance);
        batteryModeToggle = modePanel.findViewById(R.id.toggle_mode_battery);
        performanceModeToggle = modePanel.findViewById(R.id.toggle_mode_performance);
        rightSlider = rootLayout.findViewById(R.id.menu_panel_right);
        progressBar = rootLayout.findViewById(R.id.menu_progress);
        infoPanel = rootLayout.findViewById(R.id.menu_panel_info);
        crosshairToggle = infoPanel.findViewById(R.id.toggle_crosshair);
        focusModeToggle = infoPanel.findViewById(R.id.toggle_focusmode);
        brightnessTitle = infoPanel.findViewById(R.id.txt_brightness);
        volumeTitle = infoPanel.findViewById(R.id.txt_volume);
        valueText = infoPanel.findViewById(R.id.txt_barvalue);
        packageText = infoPanel.findViewById(R.id.txt_launchedby);
        brightnessSeekBar = infoPanel.findViewById(R.id.seekbar_brightness);
        volumeSeekBar = infoPanel.findViewById(R.id.seekbar_volume);
        informationToggle = rootLayout.findViewById(R.id.toggle_info);
        pingOptToggle = rootLayout.findViewById(R.id.toggle_pingopt);
        menuIcon = rootLayout.findViewById(R.id.img_menu);
        // TYPE_APPLICATION_OVERLAY needs the draw-over-other-apps permission. FLAG_NOT_FOCUSABLE
        // keeps key input and the keyboard with the app underneath, while the overlay still gets
        // touches.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // The display cutout mode field exists only from Android P, so CutoutHelper is called only
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            CutoutHelper.applyCutoutMode(layoutParams);
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.x = 0;
        layoutParams.y = 0;
        windowManager.addView(rootLayout, layoutParams);
        // The presenter is built only after every view field has been found, and everything below
        // that reads presenter.state or presenter.context depends on it.
        presenter = new MenuPresenter(this, this, this);

        packageText.setText(presenter.state.launchInfo.getLaunchedBy());
        brightnessTitle.setText(MenuState.getSliderTitle(0));
        volumeTitle.setText(MenuState.getSliderTitle(1));

        // Register settings observer
        ContentResolver resolver = getContentResolver();
        // Because notifyForDescendants is true, a change to any system setting, brightness
        // included, reaches the presenter's observer and not just the top-level URI.
        resolver.registerContentObserver(
                android.provider.Settings.System.CONTENT_URI,
                true,
                presenter.settingsObserver
        );

        // Register config listener
        IntentFilter filter = new IntentFilter("gvr.action.CONFIGURE_MENU");
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app.
        registerReceiver(configReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

        // finer progress steps, panels start off screen
        progressBar.setMax(progressBar.getMax() * 10);
        // The starting offsets are 26 times the ±10sdp dimension, the same values showPanels
        // slides back to. For example, a 10sdp of 30 px puts each panel 780 px from its resting
        // place.
        leftSlider.setTranslationX(presenter.context.getResources().getDimensionPixelSize(R.dimen._minus10sdp) * 26);
        rightSlider.setTranslationX(presenter.context.getResources().getDimensionPixelSize(R.dimen._10sdp) * 26);

        // setup events
        rootLayout.setOnClickListener(new MenuClickListener(this, 0));
        leftSlider.setOnTouchListener(new OverlayTouchListener(presenter, 5));
        // The quick toggles reflect services that are already running. They are set before the
        // listeners below are attached, so this sync does not fire them.
        if (FInformation.isRunning) setToggleState("TOGGLE_INFORMATION", true);
        if (PingForegroundService.running) setToggleState("TOGGLE_PING_OPT", true);
        if (FCrosshair.isRunning) setToggleState("TOGGLE_CROSSHAIR", true);
        NotificationManager notificationManager = presenter.state.services.notificationManager;
        // Without policy access the focus toggle stays unchecked; the ALL and UNKNOWN filters also
        // leave it unchecked.
        if (notificationManager.isNotificationPolicyAccessGranted()) {
            // do not disturb (alarms only or priority only) counts as focus mode
            int interruptionFilter = notificationManager.getCurrentInterruptionFilter();
            if (interruptionFilter == NotificationManager.INTERRUPTION_FILTER_NONE
                    || interruptionFilter == NotificationManager.INTERRUPTION_FILTER_ALARMS
                    || interruptionFilter == NotificationManager.INTERRUPTION_FILTER_PRIORITY) {
                setToggleState("TOGGLE_FOCUS_MODE", true);
            }
        }

        informationToggle.setOnCheckedChangeListener(new CheckedChangeListener(presenter, 3));
        pingOptToggle.setOnCheckedChangeListener(new CheckedChangeListener(presenter, 5));
        crosshairToggle.setOnCheckedChangeListener(new CheckedChangeListener(presenter, 6));
        focusModeToggle.setOnCheckedChangeListener(new CheckedChangeListener(presenter, 4));
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBarListener(presenter, 0));
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBarListener(presenter, 1));
        appCard.setOnClickListener(new MenuClickListener(this, 1));
        menuIcon.setOnClickListener(new ControlClickListener(presenter, 9));
    }

    /**
     * Unknown action names are ignored. Only the four quick toggles are handled here; mode toggles
     * go through setModeToggle.
     */
    public final void setToggleState(String action, boolean checked) {
        switch (action) {
            case "TOGGLE_CROSSHAIR":
                crosshairToggle.setChecked(checked);
                break;
            case "TOGGLE_PING_OPT":
                pingOptToggle.setChecked(checked);
                break;
            case "TOGGLE_INFORMATION":
                informationToggle.setChecked(checked);
                break;
            case "TOGGLE_FOCUS_MODE":
                focusModeToggle.setChecked(checked);
                break;
        }
    }

    /**
     * With value true, only the target is checked and the other two keep their state. With value
     * false, the target is left as it is and the other two are unchecked. For example,
     * ("TOGGLE_MODE_BATTERY", false) clears balance and performance, and an unknown name changes
     * nothing.
     */
    public final void setModeToggle(String action, boolean value) {
        ToggleLinearLayout[] toggleLinearLayouts = new ToggleLinearLayout[]{
                balanceModeToggle,
                batteryModeToggle,
                performanceModeToggle
        };
        ToggleLinearLayout targetToggle = null;
        switch (action) {
            case "TOGGLE_MODE_BALANCE":
                targetToggle = balanceModeToggle;
                break;
            case "TOGGLE_MODE_BATTERY":
                targetToggle = batteryModeToggle;
                break;
            case "TOGGLE_MODE_PERFORMANCE":
                targetToggle = performanceModeToggle;
        }
        if (targetToggle != null) {
            if (value) {
                targetToggle.setChecked(true);
            } else {
                for (ToggleLinearLayout toggle : toggleLinearLayouts) {
                    if (toggle != targetToggle) {
                        toggle.setChecked(false);
                    }
                }
            }
        }
    }

    /**
     * Hides both sliders by moving them to the off-screen offsets set in onCreate, accelerating
     * over 250 ms. Only the right slide carries SlideEndListener(this, 7), which is notified when
     * that slide ends; the left slide has the same 250 ms length.
     */
    public final void showPanels() {
        if (menuOpening) return;
        menuOpening = true;
        float hiddenTranslationX = presenter.context.getResources().getDimensionPixelSize(R.dimen._minus10sdp) * 26;
        float rightHiddenTranslationX = presenter.context.getResources().getDimensionPixelSize(R.dimen._10sdp) * 26;
        slideLeftPanel(hiddenTranslationX, 250, false);
        slideRightPanel(rightHiddenTranslationX, false, new SlideEndListener(this, 7));
    }

    /**
     * A running slide is cancelled first, so two animators never drive translationX at once. The
     * new slide starts from the current translationX, so an interrupted slide continues from where
     * it stopped. Callers decelerate for slides into view and accelerate for slides out.
     */
    public final void slideLeftPanel(float translationX, int duration, boolean decelerate) {
        if (leftSlideAnimator != null && leftSlideAnimator.isRunning()) {
            leftSlideAnimator.cancel();
        }
        leftSlideAnimator = new AnimatorSet();
        ObjectAnimator left = ObjectAnimator.ofFloat(leftSlider, "translationX",
                leftSlider.getTranslationX(), translationX);
        leftSlideAnimator.play(left);
        leftSlideAnimator.setInterpolator(decelerate ? new DecelerateInterpolator()
                : new AccelerateInterpolator());
        leftSlideAnimator.setDuration(duration);
        leftSlideAnimator.start();
    }

    /**
     * Works like slideLeftPanel but with a fixed 250 ms. The optional listener goes on this
     * animator only, so a later slide does not inherit it.
     */
    public final void slideRightPanel(float translationX, boolean decelerate, SlideEndListener listener) {
        if (rightSlideAnimator != null && rightSlideAnimator.isRunning()) {
            rightSlideAnimator.cancel();
        }
        rightSlideAnimator = new AnimatorSet();
        ObjectAnimator right = ObjectAnimator.ofFloat(rightSlider, "translationX",
                rightSlider.getTranslationX(), translationX);
        rightSlideAnimator.play(right);
        rightSlideAnimator.setInterpolator(decelerate ?
                new DecelerateInterpolator() : new AccelerateInterpolator());
        rightSlideAnimator.setDuration(250);
        if (listener != null) {
            rightSlideAnimator.addListener(listener);
        }
        rightSlideAnimator.start();
    }
}
