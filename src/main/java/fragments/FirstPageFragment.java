/*
 * Builds the recorder page. Its start button asks for screen-capture consent through the
 * activity's registry under code 1111, and whatever launcher is registered there receives the
 * result. Its stop button stops the recorder service by class name.
 */
package fragments;

import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.elnerix.gvortex.GvrActivity;
import com.elnerix.gvortex.R;

/** The screen recorder page: start asks the capture consent (launcher 1111), stop ends the recording. */
public class FirstPageFragment extends Fragment {
  public static final String RECORDER = "com.elnerix.gvortex.service.RecorderService";

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View page = inflater.inflate(R.layout.page_recorder, container, false);
    page.findViewById(R.id.record_start).setOnClickListener(v -> {
      // The consent intent comes from the system's MediaProjectionManager, so the user must
      // approve each recording.
      MediaProjectionManager projection = requireContext().getSystemService(MediaProjectionManager.class);
      ((GvrActivity) requireActivity()).resultRegistry.launch(1111, projection.createScreenCaptureIntent());
    });
    // The class name is a string, so this fragment needs no compile-time reference to the service.
    page.findViewById(R.id.record_stop).setOnClickListener(
        v -> requireContext().stopService(new Intent().setClassName(requireContext(), RECORDER)));
    return page;
  }
}
