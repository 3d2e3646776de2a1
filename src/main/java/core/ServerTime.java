package core;

import android.os.SystemClock;

/** The time the server gave, kept running on the device's clock; 0 until it is synced. */
public final class ServerTime {
  private static long syncedTime;
  private static long syncedAt;

  private ServerTime() {}

  public static synchronized void set(long serverMillis) {
    syncedTime = serverMillis;
    syncedAt = SystemClock.elapsedRealtime();
  }

  public static synchronized long get() {
    return syncedTime == 0L ? 0L : syncedTime + SystemClock.elapsedRealtime() - syncedAt;
  }
}
