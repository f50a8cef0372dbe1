/*
 * Tells whether a sequence is null or empty once trimmed, as "  " is.
 */
package peltalio.commoncode.support;

public class StringUtils {
  public static boolean isBlank(CharSequence string) {
   return string == null || "".equals(string.toString().trim());
  }
}
