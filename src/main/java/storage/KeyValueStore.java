package storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnerix.gvortex.service.FCrosshairMenu;

import me.tankery.lib.circularseekbar.CircularSeekBar;

import org.json.JSONException;
import org.json.JSONObject;

import q2.CrosshairController;

/**
 * The app's small key-value store. Built with a context and a name it is a typed SharedPreferences file;
 * built with a JSON text (an intent's "data") it reads that object's fields. Built with the crosshair menu's
 * controller (id 19) it is the listener of the menu's rotation dial.
 */
public class KeyValueStore implements CircularSeekBar.OnCircularSeekBarChangeListener {
  public final SharedPreferences preferences;
  public final JSONObject json;
  public final CrosshairController controller;

  public KeyValueStore(Context context, String name) {
    preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    json = null;
    controller = null;
  }

  public KeyValueStore(CrosshairController controller, int id) {
    preferences = null;
    json = null;
    this.controller = controller;
  }

  public KeyValueStore(String data) {
    JSONObject parsed;
    try {
      parsed = new JSONObject(data == null ? "{}" : data);
    } catch (JSONException notJson) {
      parsed = new JSONObject();
    }
    preferences = null;
    json = parsed;
    controller = null;
  }

  /** The stored value under key, of the default's type; the default when there is none. */
  public Object get(Object defaultValue, String key) {
    if (json != null) {
      Object value = json.opt(key);
      return value != null && defaultValue.getClass().isInstance(value) ? value : defaultValue;
    }
    if (!preferences.contains(key)) return defaultValue;
    if (defaultValue instanceof Integer) return preferences.getInt(key, (Integer) defaultValue);
    if (defaultValue instanceof Long) return preferences.getLong(key, (Long) defaultValue);
    if (defaultValue instanceof Float) return preferences.getFloat(key, (Float) defaultValue);
    if (defaultValue instanceof Boolean) return preferences.getBoolean(key, (Boolean) defaultValue);
    return preferences.getString(key, String.valueOf(defaultValue));
  }

  /** Stores value under key, keeping its type. */
  public void put(Object value, String key) {
    SharedPreferences.Editor editor = preferences.edit();
    if (value instanceof Integer) editor.putInt(key, (Integer) value);
    else if (value instanceof Long) editor.putLong(key, (Long) value);
    else if (value instanceof Float) editor.putFloat(key, (Float) value);
    else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
    else editor.putString(key, String.valueOf(value));
    editor.apply();
  }

  /** The stored performance mode (0, 1 or 2) of a package. */
  public int mode(String packageName) {
    return (Integer) get(0, packageName);
  }

  @Override
  public void onProgressChanged(CircularSeekBar bar, float progress, boolean fromUser) {
    controller.settings.rotation = (int) progress;
    ((FCrosshairMenu) controller.callback).rotationText.setText((int) progress + "\u00b0");
    controller.push();
  }

  @Override
  public void onStartTrackingTouch(CircularSeekBar bar) {}

  @Override
  public void onStopTrackingTouch(CircularSeekBar bar) {}
}
