package n2;

import android.widget.CompoundButton;

import com.elnerix.gvortex.service.FInformationMenu;

/** A switch of the information menu (0 CPU ... 5 time) changed: the panel shows the new set of items. */
public class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
  public final FInformationMenu menu;

  public SwitchCheckListener(FInformationMenu menu, int id) {
    this.menu = menu;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean checked) {
    menu.saveSettings();
  }
}
