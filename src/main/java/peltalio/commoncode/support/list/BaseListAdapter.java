/*
 * Base adapter whose rows are inflated from one layout, reusing a recycled row when the list view
 * passes one. getView hands each row to the subclass's bindItem, which can call bindIcon to fill
 * an image view from the item's icon and bindIndicators to set the arrow and radio check from the
 * item's state. Because rows are reused, every bind must reset each view it may have changed for
 * an earlier item.
 */
package peltalio.commoncode.support.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import app.library.resources.generated.R;
import peltalio.commoncode.support.ImageLoader;

import java.net.URISyntaxException;
import java.util.List;

public abstract class BaseListAdapter<LI extends ListItem> extends BaseAdapter {
  protected Context context;
  protected List<LI> items;
  private int layoutId;

  protected BaseListAdapter(Context context, List<LI> items, int layoutId) {
    this.context = context;
    this.items = items;
    this.layoutId = layoutId;
  }

  public LI getListItem(int position) {
    return items.get(position);
  }

  protected abstract void bindItem(int position, LI listItem, View view);

  /**
   * Icon sources are tried in order: URI text, resource id, drawable, bitmap; an icon with both a
   * resource id and a bitmap shows the resource.
   */
  protected void bindIcon(View view, int imageViewId, ListIcon icon) {
    ImageView imageView = (ImageView)view.findViewById(imageViewId);
    // A recycled view no longer shows a download started for its earlier item.
    imageView.setTag(null);
    // A null icon hides the image view, so rows without an icon take no space for it.
    if(icon == null) {
      imageView.setVisibility(View.GONE);
    } else {
      imageView.setVisibility(View.VISIBLE);

      ImageLoader loader = null;
      if(icon.getText() != null) {
        try {
          loader = new ImageLoader(context, imageView, icon.getText());
        } catch(URISyntaxException e) {
          e.printStackTrace();
        }
      }

      if(icon.getText() != null) {
        // The loader is missing when the text was not a valid URI
        if(loader != null) {
          loader.load();
        }
      } else if(icon.getResId() != null) {
        imageView.setImageResource(icon.getResId());
      } else if(icon.getDrawable() != null) {
        imageView.setImageDrawable(icon.getDrawable());
      } else if(icon.getBitmap() != null) {
        imageView.setImageBitmap(icon.getBitmap());
      } else {
        imageView.setVisibility(View.GONE);
      }
    }
  }

  protected void bindIndicators(View view, LI listItem) {
    // The layout must contain imgRight and chkRadio views, or these lookups return null.
    ImageView imgRight = (ImageView)view.findViewById(R.id.imgRight);
    if(listItem.getState() == ItemState.Tapable) {
      imgRight.setVisibility(View.VISIBLE);
    } else {
      imgRight.setVisibility(View.GONE);
    }

    CheckedTextView chkRadio = (CheckedTextView)view.findViewById(R.id.chkRadio);
    if(listItem.getState() == ItemState.Selectable) {
      chkRadio.setVisibility(View.VISIBLE);
      // The check state is always set, since a recycled row may still be checked from its earlier
      // item.
      chkRadio.setChecked(false);
    } else if(listItem.getState() == ItemState.Selected) {
      chkRadio.setVisibility(View.VISIBLE);
      chkRadio.setChecked(true);
    } else {
      chkRadio.setVisibility(View.GONE);
    }
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    LI item = getListItem(position);
    // A badge becomes the row id: an item with badge 7 gets id 7, while one at position 3 without
    // a badge gets id 3.
    if(item.getBadge() != null) {
      return item.getBadge();
    }
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view;
    // A recycled row is bound again in full, not only the parts that differ.
    if(convertView == null) {
      view = View.inflate(context, layoutId, null);
    } else {
      view = convertView;
    }

    bindItem(position, getListItem(position), view);

    return view;
  }
}
