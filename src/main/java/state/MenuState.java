package state;

import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;

import storage.KeyValueStore;

import util.PackageLabelHelper;

/** The game menu's state: its game, the stored modes, and the system services it works with. */
public class MenuState {
  public static final String[] SLIDER_TITLES = {"Brightness", "Volume"};

  public String packageName;
  public boolean initializing;
  public final AudioManager audioManager;
  public final KeyValueStore modeStore;
  public final LaunchInfo launchInfo;
  public final Services services;

  public MenuState(Context context) {
    audioManager = context.getSystemService(AudioManager.class);
    modeStore = new KeyValueStore(context, "ModeStore");
    launchInfo = new LaunchInfo(context);
    services = new Services(context);
  }

  public static String getSliderTitle(int slider) {
    return SLIDER_TITLES[slider];
  }

  /** Who launched the game through the menu. */
  public static class LaunchInfo {
    public final Context context;

    public LaunchInfo(Context context) {
      this.context = context;
    }

    public String getLaunchedBy() {
      return "Launched by " + PackageLabelHelper.getAppName(context, context.getPackageName());
    }
  }

  /** The system services the menu's toggles use. */
  public static class Services {
    public final NotificationManager notificationManager;

    public Services(Context context) {
      notificationManager = context.getSystemService(NotificationManager.class);
    }
  }
}
