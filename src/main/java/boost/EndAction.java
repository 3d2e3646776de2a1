package boost;

/** What happens when a fade of the boost overlay ends. */
public interface EndAction {
  void onEnd();
}
