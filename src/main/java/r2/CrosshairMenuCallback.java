package r2;

/** The crosshair menu, as its controller knows it. */
public interface CrosshairMenuCallback {
  void showPosition(int x, int y);
}
