package base;

import com.elnerix.gvortex.SpaceVortex;

import handlers.ScrollListener;

import java.util.ArrayList;

/** Once the carousel has scrolled to the remembered position (id 8), that app is selected again. */
public class DelayedTask implements Runnable {
  public final SpaceVortex vortex;
  public final int id;
  public final ArrayList list;

  public DelayedTask(SpaceVortex vortex, int id, ArrayList list) {
    this.vortex = vortex;
    this.id = id;
    this.list = list;
  }

  @Override
  public void run() {
    if (list != null && vortex.savedPos >= 0 && vortex.savedPos < list.size()) {
      ScrollListener.select(vortex, list.get(vortex.savedPos), vortex.savedPos);
    }
  }
}
