package handlers;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.elnerix.gvortex.R;
import com.elnerix.gvortex.RefreshActivity;
import com.elnerix.gvortex.SpaceVortex;

/**
 * SpaceVortex's clicks: 0 close the dashboard, 1 change the name, 2 share, 3 copy the id, 4 and 9 membership,
 * 5-6 packs bought with a rewarded ad, 7-8 packs bought with coins, 10-11 the two links, 12 and 21 open the
 * dashboard, 13 switch the list (user apps or games), 14 decline usage access, 15 recharge energy, 16 close the
 * side menu, 17-20 visual modes, 22 leave the selected app, 23 boost, 24 open the side menu; on the floating
 * menu: 25-28 app modes, 29 close it, 30 open the selected app.
 */
public class ClickAction implements View.OnClickListener {
  public static final String VIDEO_LINK = "https://www.youtube.com/";
  public static final String SOCIAL_LINK = "https://www.instagram.com/";

  public final SpaceVortex vortex;
  public final int id;

  public ClickAction(SpaceVortex vortex, int id) {
    this.vortex = vortex;
    this.id = id;
  }

  private String storePage() {
    return "https://play.google.com/store/apps/details?id=" + vortex.getPackageName();
  }

  @Override
  public void onClick(View view) {
    switch (id) {
      case 0: vortex.animateDashboard(false); break;
      case 1: rename(); break;
      case 2:
        vortex.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, storePage()), "Share"));
        break;
      case 3:
        vortex.getSystemService(ClipboardManager.class)
            .setPrimaryClip(ClipData.newPlainText("id", vortex.userIdText.getText()));
        Toast.makeText(vortex, "ID copied", Toast.LENGTH_SHORT).show();
        break;
      case 4: case 9: vortex.openUrl(storePage()); break;
      case 5: vortex.spendCoinsAd(1); break;
      case 6: vortex.spendCoinsAd(2); break;
      case 7: vortex.spendCoins(1); break;
      case 8: vortex.spendCoins(2); break;
      case 10: vortex.openUrl(VIDEO_LINK); break;
      case 11: vortex.openUrl(SOCIAL_LINK); break;
      case 12: case 21: vortex.animateDashboard(true); break;
      case 13:
        vortex.appListMode = !vortex.appListMode;
        vortex.prefsEditor.putBoolean("appList", vortex.appListMode).apply();
        if (vortex.appListMode) {
          vortex.appListButton.setBackgroundResource(R.drawable.style_button_green);
          vortex.appListButton.setColorFilter(ContextCompat.getColor(vortex, R.color.graydark));
        } else {
          vortex.appListButton.setBackground(null);
          vortex.appListButton.clearColorFilter();
        }
        vortex.loadAppList();
        break;
      case 14: vortex.finish(); break;
      case 15:
        // energy comes with a rewarded ad (RewardListener, mode 3)
        if (vortex.rewardedAd != null && vortex.rewardedAd.isReady()) {
          vortex.pendingRewardMode = RewardListener.RECHARGE;
          vortex.rewardedAd.showAd();
        } else {
          vortex.loadRewarded();
        }
        break;
      case 16: vortex.updateFloatButton(false); break;
      case 17: case 18: case 19: case 20: vortex.setVisualMode(id - 17); break;
      case 22:
        vortex.animateMenu(false);
        vortex.setFrameSync(false);
        vortex.setTimerActive(false);
        vortex.selectedAppFound = false;
        break;
      case 23:
        if (vortex.hasEnoughEnergy(vortex.energyStep)) {
          vortex.adjustEnergy(vortex.energyStep, "decrease");
          SpaceVortex.showOverlayLaunch(vortex);
        }
        break;
      case 24: vortex.updateFloatButton(true); break;
      case 25: case 26: case 27: case 28: vortex.setAppMode(id - 25); break;
      case 29: vortex.animateFloatMenu(false); break;
      case 30: openSelectedApp(vortex); break;
    }
  }

  public static void openSelectedApp(SpaceVortex vortex) {
    vortex.startActivity(new Intent(vortex, RefreshActivity.class).putExtra("package", vortex.selectedPackage)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
  }

  /** Asks for a new nickname and shows it. */
  private void rename() {
    EditText input = new EditText(vortex);
    input.setText(vortex.nicknameText.getText());
    new AlertDialog.Builder(vortex).setTitle("Change name").setView(input)
        .setPositiveButton("OK", (dialog, which) -> vortex.nicknameText.setText(input.getText()))
        .setNegativeButton("Cancel", null).show();
  }
}
