package handlers;

import android.content.Intent;
import android.view.View;

import com.elnerix.gvortex.RefreshActivity;
import com.elnerix.gvortex.service.FSpaceMenu;

/** The game menu's clicks: 0 a tap outside the panels closes it, 1 the game's card opens the game. */
public class MenuClickListener implements View.OnClickListener {
  public final FSpaceMenu menu;
  public final int id;

  public MenuClickListener(FSpaceMenu menu, int id) {
    this.menu = menu;
    this.id = id;
  }

  @Override
  public void onClick(View view) {
    if (id == 1) {
      menu.startActivity(new Intent(menu, RefreshActivity.class)
          .putExtra("package", menu.presenter.state.packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
    menu.showPanels();
  }
}
