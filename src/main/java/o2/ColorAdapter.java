/*
 * Lists the crosshair colours from CrosshairDefaults.colors as swatches and marks the one at
 * selectedId as selected. A tap stores the new index in the controller's settings, rebinds all
 * rows and pushes the settings to the crosshair.
 */
package o2;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elnerix.gvortex.R;

import crosshair.CrosshairColor;
import crosshair.CrosshairDefaults;

import q2.CrosshairController;

/** The crosshair's colours; tapping one selects it. */
public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  public final CrosshairController controller;
  /**
   * Starts at 0, so the first colour shows as selected until one is tapped.
   */
  public int selectedId;

  public ColorAdapter(CrosshairController controller) {
    this.controller = controller;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_crosshair_color, parent, false);
    return new RecyclerView.ViewHolder(item) {};
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    View swatch = holder.itemView.findViewById(R.id.item_swatch);
    swatch.setBackgroundColor(Color.parseColor(((CrosshairColor) CrosshairDefaults.colors.get(position)).hex));
    holder.itemView.setSelected(position == selectedId);
    holder.itemView.setOnClickListener(v -> {
      // Reads the position at tap time, because a reused holder may sit at a different position
      // than when it was bound.
      selectedId = holder.getAdapterPosition();
      controller.settings.colorId = selectedId;
      // Rebinding every row clears the old selection mark.
      notifyDataSetChanged();
      controller.push();
    });
  }

  @Override
  public int getItemCount() {
    return CrosshairDefaults.colors == null ? 0 : CrosshairDefaults.colors.size();
  }
}
