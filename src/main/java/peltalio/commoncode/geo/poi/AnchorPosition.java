/*
 * Where a marker's point sits on it: bottom middle or center.
 */
package peltalio.commoncode.geo.poi;

public enum AnchorPosition {
	CenterBottom,
	Center;
}
