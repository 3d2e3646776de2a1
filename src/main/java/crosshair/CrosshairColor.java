package crosshair;

/** A colour the crosshair can take. */
public class CrosshairColor {
  public final String hex;

  public CrosshairColor(String hex) {
    this.hex = hex;
  }
}
