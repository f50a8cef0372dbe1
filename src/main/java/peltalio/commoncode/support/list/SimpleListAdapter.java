/*
 * Adapter for plain rows from the list_item layout, each showing its item's title as HTML and the
 * state indicators. The layout must contain txtTitle, imgRight and chkRadio views, since binding
 * looks them up by id.
 */
package peltalio.commoncode.support.list;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.library.resources.generated.R;
import peltalio.commoncode.support.HtmlText;

import java.util.List;

public class SimpleListAdapter extends BaseListAdapter<ListItem> {
  public SimpleListAdapter(Context context, List<ListItem> listItems) {
    super(context, listItems, R.layout.list_item);
  }

  @Override
  protected void bindItem(int position, ListItem listItem, View view) {
    // Title
    TextView txtTitle = (TextView)view.findViewById(R.id.txtTitle);
    // A null title leaves a recycled row's earlier text in place.
    HtmlText.setHtmlText(txtTitle, listItem.getTitle());

    // Indicators - ItemState depending
    bindIndicators(view, listItem);
  }
}
