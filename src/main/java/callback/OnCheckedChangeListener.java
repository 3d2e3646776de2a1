package callback;

/** Told the new state of a ToggleLinearLayout. */
public interface OnCheckedChangeListener {
  void onCheckedChanged(boolean checked);
}
