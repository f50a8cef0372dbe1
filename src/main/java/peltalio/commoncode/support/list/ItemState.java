/*
 * Row states that bindIndicators maps to an arrow, an unchecked radio, a checked radio, or
 * neither.
 */
package peltalio.commoncode.support.list;

public enum ItemState {
  Tapable,
  Selectable,
  Selected,
  None
}
