package storage;

import android.content.Context;

import config.AppConfig;

import java.text.DecimalFormat;

/** The names of the app's stores and keys, the expiry rules of VIP and unlimited, and their formats. */
public final class PrefKeys {
  private PrefKeys() {}

  /** Hands back its argument: the app keeps its own names as they are given. */
  public static String text(Context context, String text) {
    return text;
  }

  public static String fileName(Context context, String name) {
    return text(context, name);
  }

  /** VIP expiry, in seconds. */
  public static String vipKey(Context context) {
    return "vipExpiry";
  }

  /** Unlimited expiry, in milliseconds. */
  public static String unlimitedKey(Context context) {
    return "unlimitedExpiry";
  }

  public static String bonusKey(Context context) {
    return "bonusCoins";
  }

  public static String coinsKey(Context context) {
    return "coins";
  }

  public static String userIdKey(Context context) {
    return "userId";
  }

  /** VIP is active while its expiry (seconds) lies ahead. */
  public static boolean isVipActive(long expirySeconds) {
    return expirySeconds > System.currentTimeMillis() / 1000L;
  }

  /** Unlimited is active while its expiry (milliseconds) lies ahead. */
  public static boolean isUnlimitedActive(long expiryMillis) {
    return expiryMillis > System.currentTimeMillis();
  }

  /** Coins as shown on the coin button: 950, 1.2K, 3.4M. */
  public static String formatCoins(int coins) {
    DecimalFormat oneDecimal = new DecimalFormat("0.#");
    if (coins >= 1_000_000) return oneDecimal.format(coins / 1_000_000.0) + "M";
    if (coins >= 1_000) return oneDecimal.format(coins / 1_000.0) + "K";
    return String.valueOf(coins);
  }

  /** The time left until an expiry (milliseconds): "2d 3h", "5h 20m", "12m". */
  public static String formatTime(long expiryMillis) {
    long minutes = Math.max(0L, (expiryMillis - System.currentTimeMillis()) / 60_000L);
    if (minutes >= 1440L) return minutes / 1440L + "d " + minutes % 1440L / 60L + "h";
    if (minutes >= 60L) return minutes / 60L + "h " + minutes % 60L + "m";
    return minutes + "m";
  }

  /** Whether usage access is granted. */
  public static boolean checkAccess(Context context) {
    return AppConfig.hasUsageAccess(context);
  }
}
