package boost;

import com.elnerix.gvortex.service.FBoosting;

import android.widget.ProgressBar;

import s2.DeviceStats;

/** The steps of the boost: ids 0-2 raise a bar and fill it, id 3 fades the overlay out and ends the service. */
public class BoostStep implements Runnable, EndAction {
  public final FBoosting service;
  public final int id;

  public BoostStep(FBoosting service, int id) {
    this.service = service;
    this.id = id;
  }

  @Override
  public void run() {
    if (id == 3) {
      FBoosting.fadeView(service.overlayLayout, service.overlayLayout.getAlpha(), 0f, 300, this);
      return;
    }
    ProgressBar bar = id == 0 ? service.firstBar : id == 1 ? service.secondBar : service.thirdBar;
    bar.animate().translationY(0f).setDuration(250).start();
    if (id != 0) DeviceStats.animateProgress(bar, 100f, 1200, true, null);
  }

  @Override
  public void onEnd() {
    service.stopSelf();
  }
}
