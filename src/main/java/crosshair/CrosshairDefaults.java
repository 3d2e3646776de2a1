package crosshair;

import java.util.ArrayList;

/** The live crosshair: its colours and shapes, and the values it shows now. */
public final class CrosshairDefaults {
  public static ArrayList colors;
  public static ArrayList crosses;
  public static float size = 1.0F;
  public static int rotation;
  public static int positionX;
  public static int positionY;
  public static int crossId;
  public static int colorId;
  public static float opacity = 1.0F;

  private CrosshairDefaults() {}
}
