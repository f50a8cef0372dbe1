package peltalio.commoncode.support;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class TextHandler extends DefaultHandler {
  private boolean startCollecting;
  private StringBuilder buffer;

  /**
   * Starts a fresh buffer; text from characters() is kept only between this call and
   * stopCollecting().
   */
  protected void startCollecting() {
    startCollecting = true;
    buffer = new StringBuilder();
  }

  protected String stopCollecting() {
    startCollecting = false;
    // Returns null if collecting was never started.
    String text = buffer != null ? buffer.toString() : null;
    buffer = null;
    return text;
  }

  @Override
  public void characters(char[] ch, int start, int length) {
    if(startCollecting) {
      buffer.append(ch, start, length);
    }
  }

  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes) {
    // A nested start tag while collecting discards the text gathered so far, so only the innermost
    // element's text is returned.
    if(startCollecting) {
      buffer = new StringBuilder();
    }
  }
}
