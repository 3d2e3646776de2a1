/*
 * Thin helpers that create a StringBuilder and append two strings to it in one call.
 */
package text;

/** Small string building helpers. */
public final class StringHelper {
  private StringHelper() {}

  public static StringBuilder builder(String start) {
    return new StringBuilder(start);
  }

  /**
   * Appends to the caller's own builder, so repeated calls keep adding to the same text.
   */
  public static String concat(StringBuilder builder, String first, String second) {
    return builder.append(first).append(second).toString();
  }
}
