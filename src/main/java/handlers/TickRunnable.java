/*
 * Updates SpaceVortex's live readings; each run posts itself again on its handler. Id 0 turns the
 * FrameTimer's frame count since the last tick into frames per second and then restarts the timer.
 * Any other id reads battery temperature, free memory and ping into both the main and the floating
 * labels.
 */
package handlers;

import android.app.ActivityManager;
import android.os.BatteryManager;

import com.elnerix.gvortex.SpaceVortex;

import fps.FrameTimer;

import tasks.StatsRunnable;

/**
 * SpaceVortex's periodic figures: 0 the frames per second (every second, on frameHandler), 1 temperature,
 * performance (free memory) and ping (every two seconds, on delayHandler).
 */
public class TickRunnable implements Runnable {
  public static final long FPS_PERIOD_MS = 1000;
  public static final long STATS_PERIOD_MS = 2000;

  public final SpaceVortex vortex;
  public final int id;

  public TickRunnable(SpaceVortex vortex, int id) {
    this.vortex = vortex;
    this.id = id;
  }

  @Override
  public void run() {
    if (id == 0) {
      FrameTimer timer = vortex.frameTimer;
      long elapsed = System.nanoTime() - timer.startTime;
      // The count times 1e9, divided by the elapsed nanoseconds: 58 frames over 1,000,000,000 ns
      // gives 58.0. A non-positive elapsed time gives 0 rather than a division by zero.
      vortex.fpsValue = elapsed <= 0 ? 0 : timer.frameCount * 1e9f / elapsed;
      vortex.oFpsText.setText(String.valueOf(Math.round(vortex.fpsValue)));
      vortex.fHzText.setText(Math.round(vortex.getWindowManager().getDefaultDisplay().getRefreshRate()) + " Hz");
      // Restarting the count here makes each reading cover only the last period.
      timer.frameCount = 0;
      timer.startTime = System.nanoTime();
      vortex.frameHandler.postDelayed(this, FPS_PERIOD_MS);
      return;
    }
    // EXTRA_TEMPERATURE is in tenths of a degree Celsius, and integer division drops the fraction,
    // so 345 shows as 34. With no battery intent, 0 is shown.
    int temperature = vortex.batteryIntent == null ? 0
        : vortex.batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
    vortex.tempText.setText(temperature + "°C");
    vortex.fTempText.setText(temperature + "°C");
    ActivityManager.MemoryInfo memory = vortex.memoryInfo;
    vortex.activityManager.getMemoryInfo(memory);
    // Done in long arithmetic before the cast: 3 GB available of 8 GB total gives 300/8 = 37. A
    // zero total gives 0.
    int free = memory.totalMem == 0 ? 0 : (int) (100 * memory.availMem / memory.totalMem);
    vortex.performText.setText(free + "%");
    vortex.fPerformText.setText(free + "%");
    StatsRunnable.ping(vortex, ms -> {
      vortex.pingText.setText(ms + " ms");
      vortex.fPingText.setText(ms + " ms");
    }, error -> vortex.pingText.setText("-- ms"));
    vortex.delayHandler.postDelayed(this, STATS_PERIOD_MS);
  }
}
