/*
 * Declares a measure policy on top of RowColumnMeasurePolicy, adding a fill flag, a cross-axis
 * alignment, horizontal and vertical arrangements, and child placement given space, direction and
 * offset.
 */
package app.ui.layout;

import c4.LayoutDirection;

import d3.z0_2;

public interface FlowMeasurePolicy extends RowColumnMeasurePolicy {
   @Override
   int maxIntrinsicWidth(z0_2 placeable);

   boolean isFillEnabled();

   @Override
   int minIntrinsicWidth(z0_2 placeable);

   CrossAxisAlignment getArrangement();

   int placeChildren(z0_2 placeable, int space, LayoutDirection layoutDirection, int offset);

   Arrangement.Horizontal getHorizontalAlignment();

   Arrangement.Vertical getVerticalAlignment();
}
