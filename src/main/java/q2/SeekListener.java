/*
 * Writes a bar's value into the controller's settings, shows it on the menu's label and pushes; it
 * reacts to every change, whether the user made it or not.
 */
package q2;

import android.widget.SeekBar;

import com.elnerix.gvortex.service.FCrosshairMenu;

/** The crosshair menu's bars: 0 size, 1 opacity (percent). */
public class SeekListener implements SeekBar.OnSeekBarChangeListener {
  public final CrosshairController controller;
  public final int id;

  public SeekListener(CrosshairController controller, int id) {
    this.controller = controller;
    this.id = id;
  }

  @Override
  public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
    // The controller's callback must be an FCrosshairMenu, whose labels are set here; any id other
    // than 0 is treated as opacity.
    FCrosshairMenu menu = (FCrosshairMenu) controller.callback;
    if (id == 0) {
      controller.settings.size = progress;
      menu.sizeText.setText("Size\n" + progress + "%");
    } else {
      controller.settings.opacity = progress;
      menu.opacityText.setText("Opacity\n" + progress + "%");
    }
    controller.push();
  }

  @Override
  public void onStartTrackingTouch(SeekBar bar) {}

  @Override
  public void onStopTrackingTouch(SeekBar bar) {}
}
