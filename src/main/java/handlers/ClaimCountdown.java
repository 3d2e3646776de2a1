package handlers;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elnerix.gvortex.R;
import com.elnerix.gvortex.SpaceVortex;

/** The wait of a free-coins claim through an ad: the seconds count down; if no reward came, the claim ends. */
public class ClaimCountdown extends CountDownTimer {
  public final SpaceVortex vortex;

  public ClaimCountdown(SpaceVortex vortex, long millis) {
    super(millis, 1000);
    this.vortex = vortex;
  }

  @Override
  public void onTick(long millisLeft) {
    ((TextView) vortex.findViewById(R.id.t_freeprice)).setText(millisLeft / 1000 + " s");
  }

  @Override
  public void onFinish() {
    if (!vortex.claimPending) return;
    vortex.claimPending = false;
    vortex.adReplaceView.setVisibility(View.GONE);
    Toast.makeText(vortex, "No reward came: try again later", Toast.LENGTH_SHORT).show();
    vortex.refreshStats();
  }
}
