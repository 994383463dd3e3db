/*
 * Marker interface that declares no methods.
 */
package widgets;

public interface MenuItemClickListener {
}
