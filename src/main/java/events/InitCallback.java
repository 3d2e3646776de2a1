package events;

/** What the Initializer's host does: run the initialiser again for a part of the app. */
public interface InitCallback {
  void startInitializer(int by);
}
