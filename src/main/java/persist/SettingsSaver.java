package persist;

import com.google.android.material.datepicker.h_2;

import control.Controller;

import crosshair.CrosshairDefaults;

/** Stores the crosshair's values (posted a second after the last change). */
public class SettingsSaver implements Runnable {
  public final Controller controller;
  public final float size;
  public final int rotation, positionX, positionY;

  public SettingsSaver(Controller controller, float size, int rotation, int positionX, int positionY) {
    this.controller = controller;
    this.size = size;
    this.rotation = rotation;
    this.positionX = positionX;
    this.positionY = positionY;
  }

  @Override
  public void run() {
    h_2 store = (h_2) controller.host;
    store.w(size, "size_value");
    store.w(rotation, "rotate_value");
    store.w(positionX, "position_x");
    store.w(positionY, "position_y");
    store.w(CrosshairDefaults.crossId, "cross_id");
    store.w(CrosshairDefaults.colorId, "color_id");
    store.w(CrosshairDefaults.opacity, "opacity_value");
  }
}
