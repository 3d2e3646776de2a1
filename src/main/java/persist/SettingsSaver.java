/*
 * Persists the crosshair's values into the controller's host, which must be a KeyValueStore, under
 * the same keys that CrosshairController sends as extras.
 */
package persist;

import storage.KeyValueStore;

import control.Controller;

import crosshair.CrosshairDefaults;

/** Stores the crosshair's values (posted a second after the last change). */
public class SettingsSaver implements Runnable {
  public final Controller controller;
  /**
   * Size, rotation and position are captured when the saver is made; shape, colour and opacity are
   * read from CrosshairDefaults only when run executes.
   */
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
    KeyValueStore store = (KeyValueStore) controller.host;
    store.put(size, "size_value");
    store.put(rotation, "rotate_value");
    store.put(positionX, "position_x");
    store.put(positionY, "position_y");
    store.put(CrosshairDefaults.crossId, "cross_id");
    store.put(CrosshairDefaults.colorId, "color_id");
    store.put(CrosshairDefaults.opacity, "opacity_value");
  }
}
