/*
 * Holds a list row's title, optional badge and caller tag, plus a state that starts as Tapable and
 * drives the row indicators. toString returns the title, so a null title makes it throw a
 * NullPointerException.
 */
package peltalio.commoncode.support.list;

public class ListItem {
  protected CharSequence title;
  protected ItemState state;
  protected Integer badge;
  protected Object tag;

  public ListItem(CharSequence title, Integer badge, Object tag) {
    this.title = title;
    this.badge = badge;
    this.tag = tag;
    this.state = ItemState.Tapable;
  }

  public CharSequence getTitle() {
    return title;
  }

  public void setState(ItemState state) {
    this.state = state;
  }

  public Integer getBadge() {
    return badge;
  }

  public ItemState getState() {
    return state;
  }

  public Object getTag() {
    return tag;
  }

  @Override
  public String toString() {
    return title.toString();
  }
}
