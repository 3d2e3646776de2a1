package handlers;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.elnerix.gvortex.SpaceVortex;

/** The usage-access dialog's grant button (id 1): opens the usage-access settings and closes the dialog. */
public class ClickRouter implements View.OnClickListener {
  public final SpaceVortex vortex;
  public final AlertDialog dialog;
  public final int id;

  public ClickRouter(SpaceVortex vortex, AlertDialog dialog, int id) {
    this.vortex = vortex;
    this.dialog = dialog;
    this.id = id;
  }

  @Override
  public void onClick(View view) {
    vortex.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
    dialog.dismiss();
  }
}
