/*
 * Shows the AppItem list as icon-and-name rows in the booster's carousel. A tap on a row that is
 * already at the snap point selects it through ScrollListener.select. A tap on any other row
 * scrolls that row there, and ScrollListener selects it once the scroll settles.
 */
package handlers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnerix.gvortex.R;
import com.elnerix.gvortex.SpaceVortex;

import java.util.ArrayList;

import model.AppItem;

/** The booster's app carousel; tapping an app brings it to the centre, which selects it. */
public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  public final Context context;
  public final SpaceVortex vortex;
  public final ArrayList list;

  public AppListAdapter(Context context, SpaceVortex vortex, ArrayList list) {
    this.context = context;
    this.vortex = vortex;
    // A null list becomes an empty one, so getItemCount returns 0. A given list is kept by
    // reference, not copied.
    this.list = list == null ? new ArrayList() : list;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View item = LayoutInflater.from(context).inflate(R.layout.item_app, parent, false);
    // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used, and binding
    // looks its views up by id each time.
    return new RecyclerView.ViewHolder(item) {};
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    AppItem app = (AppItem) list.get(position);
    ((ImageView) holder.itemView.findViewById(R.id.item_icon)).setImageDrawable(app.icon);
    ((TextView) holder.itemView.findViewById(R.id.item_name)).setText(app.appName);
    holder.itemView.setOnClickListener(v -> {
      // The snap helper's offset from the tapped row to its snap point; zero on both axes means
      // the row is already centred.
      int[] distance = vortex.appListHolder.calculateDistanceToFinalSnap(vortex.appRecycler.getLayoutManager(), v);
      if (distance[0] == 0 && distance[1] == 0) {
        // The position is read when the click happens, not when the row was bound, because rows
        // can move after binding.
        ScrollListener.select(vortex, list.get(holder.getAdapterPosition()), holder.getAdapterPosition());
      } else {
        vortex.appRecycler.smoothScrollBy(distance[0], distance[1]);
      }
    });
  }

  @Override
  public int getItemCount() {
    return list.size();
  }
}
