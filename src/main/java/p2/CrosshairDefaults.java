package p2;

/** The crosshair menu's default size and opacity, in percent. */
public final class CrosshairDefaults {
  public static final int defaultValue = 100;

  private CrosshairDefaults() {}
}
