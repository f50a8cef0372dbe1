/*
 * Adapter for rows from the list_item_thumbnail layout, showing each item's title as HTML, its
 * icon in imgThumbnail and the state indicators. bindIcon runs on every bind, so a recycled row
 * stops showing a pending download for its earlier item and hides the image when the item has no
 * icon.
 */
package peltalio.commoncode.support.list;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.library.resources.generated.R;
import peltalio.commoncode.support.HtmlText;

import java.util.List;

public class ThumbnailListAdapter extends BaseListAdapter<ListItemWithIcon> {
  public ThumbnailListAdapter(Context context, List<ListItemWithIcon> listItems) {
    super(context, listItems, R.layout.list_item_thumbnail);
  }

  @Override
  protected void bindItem(int position, ListItemWithIcon listItem, View view) {
    // Title
    TextView txtTitle = (TextView)view.findViewById(R.id.txtTitle);
    HtmlText.setHtmlText(txtTitle, listItem.getTitle());

    // Icon / Image
    bindIcon(view, R.id.imgThumbnail, listItem.getIcon());

    // Indicators - ItemState depending
    bindIndicators(view, listItem);
  }
}
