package listener;

import android.view.View;

import com.elnerix.gvortex.widget.ToggleLinearLayout;

/** Click listener of the app's controls; the id picks the job. */
public class ControlClickListener implements View.OnClickListener {
  public final Object host;
  public final int id;

  public ControlClickListener(Object host, int id) {
    this.host = host;
    this.id = id;
  }

  @Override
  public void onClick(View view) {
    switch (id) {
      case 12: {
        // a click on a ToggleLinearLayout toggles it; with toggling off it re-applies "checked" (radio style)
        ToggleLinearLayout layout = (ToggleLinearLayout) host;
        layout.setChecked(!layout.toggleEnabled || !layout.checked);
        break;
      }
    }
  }
}
