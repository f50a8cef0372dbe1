package peltalio.commoncode.support;

import java.net.URI;

public class UriHelper {
  /**
   * A file name for caching the uri's content: every character other than a letter, digit, dot or
   * dash becomes an underscore, e.g. "http://a.b/c.png" gives "http___a.b_c.png".
   */
  public static String toFileName(URI uri) {
    // Different uris can give the same name, e.g. "a/b" and "a_b".
    return uri.toString().replaceAll("[^A-Za-z0-9.-]", "_");
  }
}
