package storage;

import android.content.Context;

/** The names of the app's stores and keys. */
public final class PrefKeys {
  private PrefKeys() {}

  /** Hands back its argument: the app keeps its own names as they are given. */
  public static String text(Context context, String text) {
    return text;
  }

  public static String fileName(Context context, String name) {
    return text(context, name);
  }
}
