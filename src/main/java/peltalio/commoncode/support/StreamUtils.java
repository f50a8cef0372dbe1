package peltalio.commoncode.support;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {
  /**
   * Reads the stream to its end as UTF-8 text; the caller closes it.
   */
  public static String readString(InputStream inputStream) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    for(int length = inputStream.read(buffer); length != -1; length = inputStream.read(buffer)) {
      out.write(buffer, 0, length);
    }
    // Decoding once at the end keeps a multi-byte character that is split across two reads intact.
    return out.toString("UTF-8");
  }
}
