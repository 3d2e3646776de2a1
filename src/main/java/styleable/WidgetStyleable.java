package styleable;

import com.elnerix.gvortex.R;

/** The attribute arrays of the toggle widgets, in the index order they read (res/values/attrs.xml). */
public final class WidgetStyleable {
  public static final int[] toggleImageView = R.styleable.ToggleImageView;
  public static final int[] toggleLinearLayout = R.styleable.ToggleLinearLayout;
  public static final int[] toggleTextView = R.styleable.ToggleTextView;

  private WidgetStyleable() {}
}
