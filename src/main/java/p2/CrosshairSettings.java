package p2;

/** The crosshair menu's values: size and opacity in percent, rotation in degrees, position, shape, colour. */
public class CrosshairSettings {
  public int size = CrosshairDefaults.defaultValue;
  public int opacity = CrosshairDefaults.defaultValue;
  public int rotation;
  public int positionX;
  public int positionY;
  public int crossId;
  public int colorId;
}
