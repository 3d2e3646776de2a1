package t2;

/** The information panel: refreshes its figures. */
public interface InfoCallback {
  void updateStats();
}
