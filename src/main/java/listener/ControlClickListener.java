package listener;

import android.view.View;

import com.elnerix.gvortex.widget.ToggleLinearLayout;

import menu.MenuPresenter;

import q2.CrosshairController;

/**
 * Click listener of the app's controls: 8 resets the crosshair, 9 (the game menu's icon) opens the app and
 * closes the menu, 12 toggles a ToggleLinearLayout.
 */
public class ControlClickListener implements View.OnClickListener {
  public final Object host;
  public final int id;

  public ControlClickListener(Object host, int id) {
    this.host = host;
    this.id = id;
  }

  @Override
  public void onClick(View view) {
    switch (id) {
      case 8:
        ((CrosshairController) host).reset();
        break;
      case 9: {
        MenuPresenter presenter = (MenuPresenter) host;
        android.content.Intent app = view.getContext().getPackageManager()
            .getLaunchIntentForPackage(view.getContext().getPackageName());
        if (app != null) view.getContext().startActivity(app.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
        presenter.view.showPanels();
        break;
      }
      case 12: {
        // a click on a ToggleLinearLayout toggles it; with toggling off it re-applies "checked" (radio style)
        ToggleLinearLayout layout = (ToggleLinearLayout) host;
        layout.setChecked(!layout.toggleEnabled || !layout.checked);
        break;
      }
    }
  }
}
