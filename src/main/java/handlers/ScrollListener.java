package handlers;

import android.media.SoundPool;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elnerix.gvortex.SpaceVortex;

import java.util.HashMap;

import model.AppItem;

/**
 * When the carousel settles, the centred app becomes the selected one (remembered as "sPkg"/"sPos"), with
 * the scroll sound.
 */
public class ScrollListener extends RecyclerView.OnScrollListener {
  public final SpaceVortex vortex;
  public final SoundPool soundPool;
  public final int soundId;

  public ScrollListener(SpaceVortex vortex, SoundPool soundPool, int soundId) {
    this.vortex = vortex;
    this.soundPool = soundPool;
    this.soundId = soundId;
  }

  @Override
  public void onScrollStateChanged(RecyclerView recycler, int newState) {
    if (newState != RecyclerView.SCROLL_STATE_IDLE) return;
    View centre = vortex.appListHolder.findSnapView(recycler.getLayoutManager());
    if (centre == null) return;
    int position = recycler.getChildAdapterPosition(centre);
    if (position == RecyclerView.NO_POSITION) return;
    soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
    select(vortex, ((AppListAdapter) recycler.getAdapter()).list.get(position), position);
  }

  /** Makes the app the selected one: its header, its stored settings, and the selection menu. */
  public static void select(SpaceVortex vortex, Object item, int position) {
    AppItem app = (AppItem) item;
    boolean changed = !app.packageName.equals(vortex.selectedPackage) || !vortex.selectedAppFound;
    vortex.selectedIndex = position;
    vortex.savedPos = position;
    vortex.selectedPackage = app.packageName;
    vortex.selectedAppFound = true;
    vortex.prefsEditor.putString("sPkg", app.packageName).putInt("sPos", position).apply();
    vortex.setAppHeader(app.appName, app.icon, app.background);
    // refreshToggles shows the floating button by toggling it: take it off first, so that it stays while game assist is on
    if (vortex.fButtonView.getParent() != null) vortex.windowManager.removeViewImmediate(vortex.fButtonView);
    vortex.refreshToggles();
    if (!vortex.adCache.containsKey(app.packageName)) vortex.fetchAd(app.packageName, new HashMap());
    if (changed) vortex.animateMenu(true);
  }
}
