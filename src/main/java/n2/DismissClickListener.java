package n2;

import android.view.View;

import com.elnerix.gvortex.service.FInformationMenu;

/** Closes the information menu: 0 its done button, 1 a tap outside it. */
public class DismissClickListener implements View.OnClickListener {
  public final FInformationMenu menu;

  public DismissClickListener(FInformationMenu menu, int id) {
    this.menu = menu;
  }

  @Override
  public void onClick(View view) {
    menu.stopSelf();
  }
}
