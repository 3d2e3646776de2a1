/*
 * Lists the crosshair shapes from CrosshairDefaults.crosses as images and marks the one at
 * selectedId as selected. A tap stores the new index as the settings' crossId, rebinds all rows
 * and pushes the settings to the crosshair.
 */
package o2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnerix.gvortex.R;

import crosshair.CrosshairDefaults;
import crosshair.CrosshairShape;

import q2.CrosshairController;

/** The crosshair's shapes; tapping one selects it. */
public class CrossAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  public final CrosshairController controller;
  /**
   * Starts at 0, so the first shape shows as selected until one is tapped.
   */
  public int selectedId;

  public CrossAdapter(CrosshairController controller) {
    this.controller = controller;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_crosshair_shape, parent, false);
    return new RecyclerView.ViewHolder(item) {};
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ImageView shape = holder.itemView.findViewById(R.id.item_shape);
    shape.setImageResource(((CrosshairShape) CrosshairDefaults.crosses.get(position)).resId);
    holder.itemView.setSelected(position == selectedId);
    holder.itemView.setOnClickListener(v -> {
      // Reads the position at tap time, because a reused holder may sit at a different position
      // than when it was bound.
      selectedId = holder.getAdapterPosition();
      controller.settings.crossId = selectedId;
      // Rebinding every row clears the old selection mark.
      notifyDataSetChanged();
      controller.push();
    });
  }

  @Override
  public int getItemCount() {
    // An unset list shows no rows.
    return CrosshairDefaults.crosses == null ? 0 : CrosshairDefaults.crosses.size();
  }
}
