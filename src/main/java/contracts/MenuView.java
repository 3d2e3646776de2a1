package contracts;

/** What the game menu's presenter asks of the menu's view. */
public interface MenuView {
  void setToggleState(String action, boolean checked);

  void setModeToggle(String action, boolean value);

  void showPanels();
}
