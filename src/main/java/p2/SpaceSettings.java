package p2;

/** The panel button's state: the game it serves. */
public class SpaceSettings {
  public String packageName;
}
