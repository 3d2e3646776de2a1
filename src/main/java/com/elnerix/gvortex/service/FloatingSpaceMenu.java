/*
 * Shows a full-screen translucent overlay above other apps, with the day and date, device info
 * text, CPU and performance bars, brightness and volume sliders, and toggles for DND, two other
 * overlay services and three per-app profiles. onCreate builds and attaches the window once, fills
 * in the parts that do not depend on an app, and wires most listeners. onStartCommand then reads
 * the package extra, syncs the sliders, app label and profile toggles to that package, and runs
 * updatePerformance. hidePanel slides both panels back off-screen, and onDestroy detaches the
 * window and undoes both registrations. The static isRunning flag is true from onCreate until
 * onDestroy.
 */
package com.elnerix.gvortex.service;

import prefs.PreferenceNameHelper;

import receiver.ActionReceiver;

import appinfo.AppLabelResolver;

import device.DeviceStateHelper;
import device.InfoProvider;

import notification.NotificationHelper;

import listener.CheckedChangeHandler;
import listener.ClickHandler;
import listener.SeekBarHandler;
import listener.SettingsObserver;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import profile.ProfileStore;

import com.elnerix.gvortex.R;
import com.elnerix.gvortex.widget.ToggleLinearLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import gesture.DragTouchListener;
import gesture.PanelHideListener;

import compat.CutoutHelper;

import util.CpuFrequencyReader;

public class FloatingSpaceMenu extends Service {
    /**
     * Built in the constructor with a Handler tied to the constructing thread's Looper; registered
     * in onCreate and unregistered in onDestroy.
     */
    public final SettingsObserver settingsObserver;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public String targetPackage;
    public TextView appNameText;
    public ImageView logoView;
    public ConstraintLayout rootLayout, clockPanel, sliderPanel;
    /**
     * menuHidden makes hidePanel run its slide-out only once per service instance.
     */
    public boolean menuHidden = false, pendingAction = false;
    public float initialTouchX, initialTouchY;
    public LinearLayout dismissArea;
    public TextView dayText, dateText, labelText, statusText, infoText;
    public ProgressBar cpuSpeedBar, performanceBar;
    public AudioManager audioManager;
    public ToggleLinearLayout crosshairToggle, infoToggle, dndToggle, normalModeToggle, balancedModeToggle, performanceModeToggle;
    public SeekBar brightnessSlider, volumeSlider;
    public InfoProvider infoProvider;
    public ProfileStore profileStore;
    public NotificationHelper notificationHelper;
    /**
     * Static, so other components in the process can check whether the menu exists without holding
     * a reference to it.
     */
    public static boolean isRunning = false;
    /**
     * Registered in onCreate for the CONFIGURE_MENU action and unregistered in onDestroy.
     */
    public final ActionReceiver configReceiver = new ActionReceiver(this, 4);

    public FloatingSpaceMenu() {
        Handler handler = new Handler();
        settingsObserver = new SettingsObserver(this, handler);
    }

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        infoProvider = new InfoProvider(this, false);
        // The regex strips the characters \ / : * ? " < > | from the derived name before it is
        // used as a preferences file name.
        getSharedPreferences(PreferenceNameHelper.toPreferenceName("DataStorage").replaceAll("[\\\\/:*?\"<>|]", ""), MODE_PRIVATE);
        profileStore = new ProfileStore(this);
        // Context and manager are assigned directly after construction; the manager must be set
        // before it is cast and queried for DND state further down.
        NotificationHelper helper = new NotificationHelper(28, false);
        helper.context = this;
        helper.manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationHelper = helper;

        isRunning = true;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        layoutParams = new WindowManager.LayoutParams();

        // Passing true for descendants means a change to any system setting under this URI,
        // brightness included, notifies the observer.
        getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI,
                true,
                settingsObserver
        );

        IntentFilter filter = new IntentFilter("gvr.action.CONFIGURE_MENU");
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering this action to the receiver.
        registerReceiver(configReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

        // Inflated with a null parent because the WindowManager, not a view hierarchy, hosts this
        // root.
        rootLayout = (ConstraintLayout) LayoutInflater.from(this).inflate(R.layout.activity_floating_space_menu, null);
        appNameText = rootLayout.findViewById(R.id.appNameText);
        dismissArea = rootLayout.findViewById(R.id.dismissArea);

        clockPanel = rootLayout.findViewById(R.id.clockPanel);
        sliderPanel = rootLayout.findViewById(R.id.sliderPanel);
        crosshairToggle = rootLayout.findViewById(R.id.crosshairToggle);
        dndToggle = rootLayout.findViewById(R.id.dndToggle);
        brightnessSlider = rootLayout.findViewById(R.id.brightnessSlider);
        volumeSlider = rootLayout.findViewById(R.id.volumeSlider);
        dayText = rootLayout.findViewById(R.id.dayText);
        dateText = rootLayout.findViewById(R.id.dateText);
        cpuSpeedBar = rootLayout.findViewById(R.id.cpuSpeedBar);
        performanceBar = rootLayout.findViewById(R.id.performanceBar);
        labelText = rootLayout.findViewById(R.id.label);
        statusText = rootLayout.findViewById(R.id.statusText);
        infoToggle = rootLayout.findViewById(R.id.infoToggle);
        normalModeToggle = rootLayout.findViewById(R.id.normalModeToggle);
        balancedModeToggle = rootLayout.findViewById(R.id.balancedModeToggle);
        performanceModeToggle = rootLayout.findViewById(R.id.performanceModeToggle);
        logoView = rootLayout.findViewById(R.id.logoView);
        infoText = rootLayout.findViewById(R.id.infoText);

        // An application overlay needs the draw-over-apps permission; FLAG_NOT_FOCUSABLE leaves
        // key input with the app underneath while the overlay still gets touches.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // The cutout helper is applied only from API 28, the level at which display cutout modes
        // exist.
        if (Build.VERSION.SDK_INT >= 28) {
            CutoutHelper.applyCutoutMode(layoutParams);
        }
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.x = 0;
        layoutParams.y = 0;

        // All params are set before this call because the window is created with them; the views
        // set up below are already attached.
        windowManager.addView(rootLayout, layoutParams);

        Calendar calendar = Calendar.getInstance();

        // Scales the bar by 10 so the score can be shown in tenths: a layout max of 100 becomes
        // 1000, and a score of 81.75 later maps to progress 817.
        performanceBar.setMax(performanceBar.getMax() * 10);
        infoText.setText(infoProvider.getInfoText());

        // The weekday name is always English, while the dd-MM-yyyy date uses the device locale.
        String day = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(calendar.getTime());
        dayText.setText(day);

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        String date = dateFormat.format(calendar.getTime());
        dateText.setText(date);

        // Both panels start pushed right by six times a dimension width, then animate in: the
        // clock panel to the medium-width offset and the slider panel to 0.
        clockPanel.setTranslationX(getResources().getDimensionPixelSize(R.dimen.element_width_card_variants) * 6);
        sliderPanel.setTranslationX(getResources().getDimensionPixelSize(R.dimen.element_width_extra_small) * 6);
        CpuFrequencyReader.animateTranslationX(clockPanel, (float) getResources().getDimensionPixelSize(R.dimen.element_width_medium), true);
        CpuFrequencyReader.animateTranslationX(sliderPanel, 0.0F, true);

        rootLayout.setOnClickListener(new ClickHandler(this, 0));

        clockPanel.setOnTouchListener(new DragTouchListener(this, 3));

        // These toggles are set before their listeners are attached below, so mirroring the other
        // services' running state does not fire the handlers.
        if (FloatingInformation.running) {
            infoToggle.setChecked(true);
        }
        if (FloatingCrosshair.running) {
            crosshairToggle.setChecked(true);
        }

        NotificationManager mManager = (NotificationManager) notificationHelper.manager;

        // DND state can only be read with notification policy access; without it the toggle stays
        // unchecked. Only the NONE and PRIORITY filters count as on, so ALARMS leaves it off.
        if (mManager.isNotificationPolicyAccessGranted()) {
            int currentMode = mManager.getCurrentInterruptionFilter();
            if (currentMode == NotificationManager.INTERRUPTION_FILTER_NONE || currentMode == NotificationManager.INTERRUPTION_FILTER_PRIORITY) {
                dndToggle.setChecked(true);
            }
        }

        infoToggle.setOnCheckedChangeListener(new CheckedChangeHandler(this, 5));
        crosshairToggle.setOnCheckedChangeListener(new CheckedChangeHandler(this, 6));
        dndToggle.setOnCheckedChangeListener(new CheckedChangeHandler(this, 7));
        brightnessSlider.setOnSeekBarChangeListener(new SeekBarHandler(this, 0));

        // The slider max equals the music stream's maximum, so slider progress maps one-to-one to
        // volume steps; onStartCommand sets the starting position.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeSlider.setMax(maxVolume);
        volumeSlider.setOnSeekBarChangeListener(new SeekBarHandler(this, 1));

        dismissArea.setOnClickListener(new ClickHandler(this, 1));
        logoView.setOnClickListener(new ClickHandler(this, 2));
    }

    /**
     * Both panels slide back to their off-screen start offsets. Only the slider panel's 500 ms
     * accelerating animation carries the PanelHideListener, so its end is the only one reported.
     */
    public final void hidePanel() {
        if (menuHidden) return;
        menuHidden = true;

        CpuFrequencyReader.animateTranslationX(clockPanel, (float) getResources().getDimensionPixelSize(R.dimen.element_width_card_variants) * 6, false);

        ConstraintLayout layout = sliderPanel;
        float amount = (float) getResources().getDimensionPixelSize(R.dimen.element_width_extra_small) * 6;
        PanelHideListener listener = new PanelHideListener(this, 2);

        AnimatorSet animatorSet = new AnimatorSet();
        // Starting from the current translationX avoids a jump if the entry animation has not
        // finished yet.
        animatorSet.play(ObjectAnimator.ofFloat(layout, "translationX", new float[]{layout.getTranslationX(), amount}));
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.setDuration(500L);
        animatorSet.addListener(listener);
        animatorSet.start();
    }

    /**
     * Uses battery level, charging state, temperature and CPU clock to fill two bars; the profile
     * argument selects the frequency passed to getCpuFrequency.
     */
    public final void updatePerformance(int profile) {
        int batteryLevel = DeviceStateHelper.getBatteryLevel(this);
        // Registering with a null receiver only returns the current sticky battery intent. If that
        // is null, status is -1 and the device counts as not charging.
        Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1) : -1;
        // A full battery counts as charging, so it also gets the 10% bonus.
        boolean isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL);
        float temperature = DeviceStateHelper.getTemperature(this);

        // Highest maximum frequency over all cores, in kHz
        ArrayList<Integer> maxFrequencies = new ArrayList<>();
        int coreCount = Runtime.getRuntime().availableProcessors();
        for (int core = 0; core < coreCount; core++) {
            // Each core's value is read separately and only positive values are kept, so the loop
            // tolerates unreadable cores.
            int frequency = CpuFrequencyReader.readIntFromFile("/sys/devices/system/cpu/cpu" + core + "/cpufreq/cpuinfo_max_freq");
            if (frequency > 0) {
                maxFrequencies.add(frequency);
            }
        }
        int maxFrequency = -1;
        if (!maxFrequencies.isEmpty()) {
            maxFrequency = Collections.max(maxFrequencies);
        } else {
            Log.e("CpuUtil", "Tidak dapat menemukan frekuensi maksimum CPU.");
        }

        // The sysfs values are in kHz, so 2400000 becomes 2400 MHz. With no readable core, -1 /
        // 1000 yields 0, and the clock then adds nothing to the score below.
        int cpuFrequencyAvgMax = maxFrequency / 1000;
        int cpuFrequencyAvg = CpuFrequencyReader.getCpuFrequency(profile) / 1000;

        // The bar's max is the fastest core in MHz and the progress is the selected frequency:
        // with 2400 and 1800 the bar fills to 75%.
        cpuSpeedBar.setMax(cpuFrequencyAvgMax);
        Log.d("CPU SPEED", "Max " + CpuFrequencyReader.getCpuFrequency(2));
        Log.d("CPU SPEED", "Min " + CpuFrequencyReader.getCpuFrequency(1));
        Log.d("CPU SPEED", "Avg " + CpuFrequencyReader.getCpuFrequency(0));
        CpuFrequencyReader.animateProgress(cpuSpeedBar.getMax(), cpuFrequencyAvg, cpuSpeedBar, new CheckedChangeHandler(this, 1));

        int roundedTemperature = (int) temperature;
        // The cast truncates, so 35.9 degrees counts as 35. Below 35 the score is 135 minus the
        // temperature, capped at 130 (20 gives 115); above 35 it loses a point per degree, floored
        // at 0 (45 gives 90); exactly 35 gives 100.
        int heatScore = roundedTemperature < 35
                ? Math.min(130, 135 - roundedTemperature)
                : roundedTemperature > 35 ? Math.max(0, 100 - (roundedTemperature - 35)) : 100;

        // Weighted score: clock 35%, battery 30% (10% bonus while charging), heat 35%
        double battery = batteryLevel;
        // The zero check covers the case where no core's frequency could be read. With 1800 of
        // 2400 MHz this gives 75 * 0.35 = 26.25.
        double clockScore = cpuFrequencyAvgMax == 0 ? 0 : (double) cpuFrequencyAvg / cpuFrequencyAvgMax * 100.0 * 0.35;
        // With battery at 80 and not charging, the battery part is 24 (26.4 while charging). Heat
        // 90 adds 31.5, so the total with the clock score above is 81.75.
        double performancePoint = clockScore + ((isCharging ? battery + 0.1 * battery : battery) * 0.3 + heatScore * 0.35);

        System.out.println("Performance Point: " + performancePoint);

        // The score is multiplied by 10 to match the tenfold max set in onCreate.
        CpuFrequencyReader.animateProgress(performanceBar.getMax(), (int) ((float) performancePoint * 10.0F), performanceBar, new CheckedChangeHandler(this, 2));
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A START_STICKY restart can deliver a null intent; then all per-app setup is skipped and
        // the views keep their last values.
        if (intent != null) {
            targetPackage = intent.getStringExtra("package");

            // Falls back to 125 when the brightness setting cannot be read.
            int currentBrightness = Settings.System.getInt(
                    getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS,
                    125
            );
            brightnessSlider.setProgress(currentBrightness);

            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            volumeSlider.setProgress(currentVolume);

            appNameText.setText(AppLabelResolver.getAppLabel(this, targetPackage));

            int profile = profileStore.getProfile(targetPackage);
            updatePerformance(profile);

            // The profile is read a second time here. A value other than 0, 1 or 2 leaves all
            // three mode toggles as they were.
            switch (profileStore.getProfile(targetPackage)) {
                case 0:
                    normalModeToggle.setChecked(true);
                    break;

                case 1:
                    balancedModeToggle.setChecked(true);
                    break;

                case 2:
                    performanceModeToggle.setChecked(true);
                    break;
            }

            // These listeners are attached only after the matching toggle has been checked, so the
            // initial selection does not trigger them. Each start command replaces them.
            normalModeToggle.setOnCheckedChangeListener(new CheckedChangeHandler(this, 0));
            balancedModeToggle.setOnCheckedChangeListener(new CheckedChangeHandler(this, 3));
            performanceModeToggle.setOnCheckedChangeListener(new CheckedChangeHandler(this, 4));
        }
        return START_STICKY;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        isRunning = false;

        // Removing a view that is not attached would throw, so the check covers a window that was
        // never added or is already gone.
        if (rootLayout != null && rootLayout.isAttachedToWindow()) {
            windowManager.removeView(rootLayout);
        }

        unregisterReceiver(configReceiver);
        getContentResolver().unregisterContentObserver(settingsObserver);
    }
}
