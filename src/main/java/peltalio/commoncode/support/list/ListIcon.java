/*
 * Holds an icon source for a list row; the constructor sets only the resource id, and no member
 * assigns the text, drawable or bitmap, so those getters return null.
 */
package peltalio.commoncode.support.list;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class ListIcon {
  private CharSequence text;
  private Integer resId;
  private Drawable drawable;
  private Bitmap bitmap;

  public ListIcon(int resId) {
    this.resId = resId;
  }

  public CharSequence getText() {
    return text;
  }

  public Integer getResId() {
    return resId;
  }

  public Drawable getDrawable() {
    return drawable;
  }

  public Bitmap getBitmap() {
    return bitmap;
  }
}
