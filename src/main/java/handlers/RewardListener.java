package handlers;

import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.elnerix.gvortex.SpaceVortex;

/**
 * The rewarded ad's reward completes what was waiting for it (pendingRewardMode): 1-2 the pack bought with
 * an ad, 3 an energy recharge, 4 the free coins. Once shown, the next ad loads.
 */
public class RewardListener implements MaxRewardedAdListener {
  public static final int RECHARGE = 3;
  public static final int FREE_COINS = 4;

  public final SpaceVortex vortex;

  public RewardListener(SpaceVortex vortex) {
    this.vortex = vortex;
  }

  @Override
  public void onUserRewarded(MaxAd ad, MaxReward reward) {
    int mode = vortex.pendingRewardMode;
    if (mode == 1 || mode == 2) {
      vortex.spendCoinsAd(mode);
      return;
    }
    vortex.pendingRewardMode = 0;
    if (mode == RECHARGE) {
      vortex.adjustEnergy(vortex.energyLimit, "increase");
    } else if (mode == FREE_COINS && vortex.claimPending) {
      vortex.claimPending = false;
      vortex.idleCountdown.cancel();
      vortex.adReplaceView.setVisibility(View.GONE);
      vortex.addCoins(ShopClickAction.FREE_COINS);
    }
  }

  @Override public void onAdLoaded(MaxAd ad) {}

  @Override public void onAdDisplayed(MaxAd ad) {}

  @Override
  public void onAdHidden(MaxAd ad) {
    vortex.loadRewarded();
  }
}
