package config;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Process;
import android.provider.Settings;

/** The app's configuration: its settings and whether the permissions its services need are granted. */
public class AppConfig {
  public final Context context;

  public AppConfig(Context context, boolean verbose) {
    this.context = context;
  }

  /** Hands back its argument: the app keeps its own names as they are given. */
  public String decode(String text) {
    return text;
  }

  /** True once drawing over other apps, usage access and notification policy access are all granted. */
  public boolean isConfigured() {
    return Settings.canDrawOverlays(context) && hasUsageAccess(context)
        && context.getSystemService(NotificationManager.class).isNotificationPolicyAccessGranted();
  }

  public static boolean hasUsageAccess(Context context) {
    AppOpsManager appOps = context.getSystemService(AppOpsManager.class);
    return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
        context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
  }

  /** A setting of the app (an address it calls), from the "settings" store; the default when unset. */
  public static String setting(Context context, String key, String defaultValue) {
    return context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString(key, defaultValue);
  }
}
