package handlers;

import android.view.View;

import com.elnerix.gvortex.SpaceVortex;

import storage.PrefKeys;

/**
 * Free coins: claimed at once when the claim is open (twice the amount), else earned by watching a rewarded
 * ad while the countdown runs (RewardListener completes it).
 */
public class ShopClickAction implements View.OnClickListener {
  public static final int FREE_COINS = 60;
  public static final long CLAIM_WAIT_MS = 30_000;

  public final SpaceVortex vortex;
  public final boolean canClaimFree;
  public final int claimStamp;

  public ShopClickAction(SpaceVortex vortex, boolean canClaimFree, int claimStamp) {
    this.vortex = vortex;
    this.canClaimFree = canClaimFree;
    this.claimStamp = claimStamp;
  }

  @Override
  public void onClick(View view) {
    if (canClaimFree) {
      vortex.prefsEditor.putInt(PrefKeys.text(vortex, ""), claimStamp).apply();
      vortex.addCoins(2 * FREE_COINS);
      return;
    }
    if (vortex.claimPending) return;
    if (vortex.rewardedAd == null || !vortex.rewardedAd.isReady()) {
      vortex.loadRewarded();
      return;
    }
    vortex.adReplaceView.setVisibility(View.VISIBLE);
    vortex.claimPending = true;
    vortex.idleCountdown = new ClaimCountdown(vortex, CLAIM_WAIT_MS);
    vortex.idleCountdown.start();
    vortex.pendingRewardMode = RewardListener.FREE_COINS;
    vortex.rewardedAd.showAd();
  }
}
