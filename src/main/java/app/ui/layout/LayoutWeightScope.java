/*
 * Marker interface that adds nothing beyond what RowScope declares.
 */
package app.ui.layout;

public interface LayoutWeightScope extends RowScope {
}
