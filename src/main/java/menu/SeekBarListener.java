/*
 * Handles the menu's two sliders: every change shows a percentage, but only changes made by the
 * user reach the system brightness or the music stream.
 */
package menu;

import android.media.AudioManager;
import android.provider.Settings;
import android.widget.SeekBar;

import com.elnerix.gvortex.service.FSpaceMenu;

/** The game menu's sliders: 0 sets the screen brightness, 1 the music volume; both show their value. */
public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
  public final MenuPresenter presenter;
  public final int id;

  public SeekBarListener(MenuPresenter presenter, int id) {
    this.presenter = presenter;
    this.id = id;
  }

  @Override
  public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
    ((FSpaceMenu) presenter.service).valueText.setText(progress * 100 / Math.max(bar.getMax(), 1) + "%");
    // Programmatic updates, such as the observer's, stop here, so a value just read is not written
    // back.
    if (!fromUser) return;
    if (id == 0) {
      if (Settings.System.canWrite(presenter.context)) {
        Settings.System.putInt(presenter.context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);
      }
    } else {
      presenter.state.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar bar) {}

  @Override
  public void onStopTrackingTouch(SeekBar bar) {}
}
