/*
 * Drives the game menu service's status and sliders: the observer copies the system brightness and
 * the music volume from MenuState's AudioManager into the menu's two seek bars, and applyMode
 * shows a mode's name and fill. Both cast the service to FSpaceMenu, so it must be one.
 */
package menu;

import android.app.Service;
import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.elnerix.gvortex.service.FSpaceMenu;

import contracts.MenuView;

import state.MenuState;

/** The game menu's logic: modes, and sliders that follow the system's brightness and volume. */
public class MenuPresenter {
  public static final String[] MODE_NAMES = {"Balance mode", "Battery saver", "Performance mode"};

  public final Context context;
  public final Service service;
  public final MenuView view;
  public final MenuState state;
  public final ContentObserver settingsObserver;

  public MenuPresenter(Context context, Service service, MenuView view) {
    this.context = context;
    this.service = service;
    this.view = view;
    this.state = new MenuState(context);
    // Posts onChange on the main looper, so it may touch the seek bars; brightness falls back to
    // 125 when no value is stored.
    this.settingsObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
      @Override
      public void onChange(boolean selfChange) {
        FSpaceMenu menu = (FSpaceMenu) MenuPresenter.this.service;
        menu.brightnessSeekBar.setProgress(
            Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125));
        menu.volumeSeekBar.setProgress(state.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
      }
    };
  }

  /** Shows the mode (0 balance, 1 battery, 2 performance) of the menu's game. */
  public void applyMode(int mode) {
    FSpaceMenu menu = (FSpaceMenu) service;
    menu.statusText.setText(MODE_NAMES[mode]);
    // Modes 0 to 2 fill thirds: with a max of 100 they give 33, 66 and 100; any other mode throws
    // on the name lookup.
    menu.progressBar.setProgress(menu.progressBar.getMax() * (mode + 1) / MODE_NAMES.length);
  }
}
