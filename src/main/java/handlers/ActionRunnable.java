package handlers;

import android.view.View;

import com.elnerix.gvortex.SpaceVortex;

/**
 * SpaceVortex's delayed steps: 0 refresh after leaving the screen, 1 ask for usage access, 2 show an
 * interstitial, 5 the dashboard has closed, 8 show the app list, 9 the side menu has closed, 14 the selection
 * menu is in (its background and timers start), 16 the energy blink ends, 17 the floating menu has closed.
 */
public class ActionRunnable implements Runnable {
  public final SpaceVortex vortex;
  public final int id;

  public ActionRunnable(SpaceVortex vortex, int id) {
    this.vortex = vortex;
    this.id = id;
  }

  @Override
  public void run() {
    switch (id) {
      case 0: vortex.refreshStats(); break;
      case 1: SpaceVortex.showUsageDialog(vortex); break;
      case 2: if (vortex.interstitialAd != null && vortex.interstitialAd.isReady()) vortex.interstitialAd.showAd(); break;
      case 5:
        vortex.dashboardView.setVisibility(View.GONE);
        vortex.dashboardOpen = false;
        break;
      case 8: vortex.appRecycler.setVisibility(View.VISIBLE); break;
      case 9:
        vortex.menuView.setVisibility(View.GONE);
        vortex.floatMenuOpen = false;
        break;
      case 14:
        vortex.animateVmodeBg(vortex.visualMode == 2);
        vortex.setFrameSync(true);
        vortex.setTimerActive(true);
        break;
      case 16:
        vortex.energyText.setEnabled(true);
        vortex.fEnergyText.setEnabled(true);
        break;
      case 17:
        if (vortex.fMenuView.getParent() != null) vortex.fMenuWindowManager.removeView(vortex.fMenuView);
        vortex.menuOpen = false;
        break;
    }
  }
}
