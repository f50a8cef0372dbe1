/*
 * Adds an optional icon to a list item; it stays null until setIcon, and a null icon hides the
 * row's image.
 */
package peltalio.commoncode.support.list;

public class ListItemWithIcon extends ListItem {
  private ListIcon icon;

  public ListItemWithIcon(CharSequence title, Integer badge, Object tag) {
    super(title, badge, tag);
  }

  public void setIcon(ListIcon icon) {
    this.icon = icon;
  }

  public ListIcon getIcon() {
    return icon;
  }
}
