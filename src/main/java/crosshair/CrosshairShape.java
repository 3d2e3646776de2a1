package crosshair;

/** A shape the crosshair can take: its drawable. */
public class CrosshairShape {
  public final int resId;

  public CrosshairShape(int resId) {
    this.resId = resId;
  }
}
