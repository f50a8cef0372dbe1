/*
 * SAX handler base whose subclasses call startCollecting and stopCollecting around elements whose
 * text they need; characters arriving in between go into a buffer. A nested start tag while
 * collecting replaces the buffer, so only text after the last start tag is returned.
 */
package peltalio.commoncode.support;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class TextHandler extends DefaultHandler {
  private boolean collecting;
  private StringBuilder buffer;

  protected void startCollecting() {
    collecting = true;
    buffer = new StringBuilder();
  }

  protected String stopCollecting() {
    collecting = false;
    // Returns null when no collection was started.
    String text = buffer != null ? buffer.toString() : null;
    buffer = null;
    return text;
  }

  @Override
  public void characters(char[] ch, int start, int length) {
    if(collecting) {
      buffer.append(ch, start, length);
    }
  }

  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes) {
    if(collecting) {
      buffer = new StringBuilder();
    }
  }
}
