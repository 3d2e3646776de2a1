/*
 * Holds the crosshair menu's values and both list adapters. The adapters, the seek bars and the
 * arrow buttons change settings and call push, which sends the full set to the FCrosshair service
 * as extras, but only once loaded is true.
 */
package q2;

import android.content.Context;
import android.content.Intent;

import com.elnerix.gvortex.service.FCrosshair;
import com.elnerix.gvortex.service.FCrosshairMenu;

import o2.ColorAdapter;
import o2.CrossAdapter;

import p2.CrosshairDefaults;
import p2.CrosshairSettings;

import r2.CrosshairMenuCallback;

/** The crosshair menu's logic: once loaded, each change goes to FCrosshair with the extras it reads. */
public class CrosshairController {
  /**
   * Size is clamped up to 10 percent before sending: a size of 5 goes out as 0.1, and 100 as 1.0.
   */
  public static final int MIN_SIZE = 10;

  public final Context context;
  public final CrosshairMenuCallback callback;
  public final CrosshairSettings settings = new CrosshairSettings();
  public final ColorAdapter colorAdapter;
  public final CrossAdapter crossAdapter;
  public boolean loaded;

  public CrosshairController(Context context, CrosshairMenuCallback callback) {
    this.context = context;
    this.callback = callback;
    colorAdapter = new ColorAdapter(this);
    crossAdapter = new CrossAdapter(this);
  }

  /** Sends the menu's values to the crosshair. */
  public void push() {
    // Until loaded is set, changes stay in settings without reaching the crosshair.
    if (!loaded) return;
    context.startService(new Intent(context, FCrosshair.class)
        .putExtra("size_value", Math.max(settings.size, MIN_SIZE) / 100f)
        .putExtra("opacity_value", settings.opacity / 100f)
        .putExtra("rotate_value", settings.rotation)
        .putExtra("position_x", settings.positionX)
        .putExtra("position_y", settings.positionY)
        .putExtra("cross_id", settings.crossId)
        .putExtra("color_id", settings.colorId));
  }

  public void move(int dx, int dy) {
    settings.positionX += dx;
    settings.positionY += dy;
    callback.showPosition(settings.positionX, settings.positionY);
    push();
  }

  /** Back to the defaults: full size and opacity, upright, centred, first shape and colour. */
  public void reset() {
    FCrosshairMenu menu = (FCrosshairMenu) callback;
    // Calls the menu's onStartCommand directly, with size and opacity 1.0 and zero flags and start
    // id; push then sends the settings as that call leaves them.
    menu.onStartCommand(new Intent()
        .putExtra("size_value", CrosshairDefaults.defaultValue / 100f)
        .putExtra("opacity_value", CrosshairDefaults.defaultValue / 100f), 0, 0);
    push();
  }
}
