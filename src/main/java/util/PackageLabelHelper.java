package util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

/** The name (and cached icon) of an installed app. */
public final class PackageLabelHelper {
  public static final LruCache<String, Drawable> iconCache = new LruCache<>(32);

  private PackageLabelHelper() {}

  /** The app's label, or the package name when it is not installed. */
  public static String getAppName(Context context, String packageName) {
    PackageManager packageManager = context.getPackageManager();
    try {
      return String.valueOf(packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)));
    } catch (PackageManager.NameNotFoundException | NullPointerException notInstalled) {
      return String.valueOf(packageName);
    }
  }

  public static String getAppLabel(Context context, String packageName) {
    return getAppName(context, packageName);
  }
}
