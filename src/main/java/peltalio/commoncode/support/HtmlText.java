/*
 * Renders a character sequence as HTML markup into a text view's text or hint; a null sequence
 * leaves the view as it was.
 */
package peltalio.commoncode.support;

import android.text.Html;
import android.widget.TextView;

public class HtmlText {
  public static void setHtmlText(TextView textView, CharSequence text) {
    if(text != null) {
      textView.setText(Html.fromHtml(text.toString()));
    }
  }

  public static void setHtmlHint(TextView textView, CharSequence text) {
    if(text != null) {
      textView.setHint(Html.fromHtml(text.toString()));
    }
  }
}
