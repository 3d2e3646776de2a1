package r2;

/** What the panel button's controller asks of the service that shows the button. */
public interface SpaceButtonCallback {
  void animatePadding(float targetAlpha, int left, int top, int right, int bottom);

  void animateVisibility(int visibility);
}
