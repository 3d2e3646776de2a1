package n2;

import android.view.View;

import com.elnerix.gvortex.service.FCrosshairMenu;

/** Closes the crosshair menu: 0 its done button, 1 a tap outside it. */
public class MenuClickListener implements View.OnClickListener {
  public final FCrosshairMenu menu;
  public final int id;

  public MenuClickListener(FCrosshairMenu menu, int id) {
    this.menu = menu;
    this.id = id;
  }

  @Override
  public void onClick(View view) {
    menu.stopSelf();
  }
}
