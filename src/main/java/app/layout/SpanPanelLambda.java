/*
 * Captures thirteen values, including two Function1 callbacks, and on each invoke with a Composer
 * and an Integer forwards them all plus those two arguments to OtherPageDayChart.showWeekBarItem,
 * returning its result. Nothing is computed here; the object only carries the values to that call.
 */
package app.layout;

import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;

public final class SpanPanelLambda implements Function2 {
   public final Modifier modifier;
   public final StepChartBarData colors;
   public final int count;
   public final boolean enabled;
   public final boolean selected;
   public final Function1 onClick;
   public final Function1 onLongClick;
   public final int index;
   public final boolean expanded;
   public final float weight;
   public final boolean visible;
   public final int maxLines;
   public final int padding;

   public SpanPanelLambda(Modifier modifier, StepChartBarData colors, int count, boolean enabled, boolean selected, Function1 onClick, Function1 onLongClick, int index, boolean expanded, float weight, boolean visible, int maxLines, int padding) {
      this.modifier = modifier;
      this.colors = colors;
      this.count = count;
      this.enabled = enabled;
      this.selected = selected;
      this.onClick = onClick;
      this.onLongClick = onLongClick;
      this.index = index;
      this.expanded = expanded;
      this.weight = weight;
      this.visible = visible;
      this.maxLines = maxLines;
      this.padding = padding;
   }

   @Override
   public final Object invoke(Object p0, Object p1) {
      // Order follows the fields; onClick and onLongClick share a type, as do the booleans and the
      // ints count, index, maxLines and padding, so any swap would compile and pass the wrong
      // value. Other argument types fail the casts with ClassCastException.
      return OtherPageDayChart.showWeekBarItem(
         this.modifier,
         this.colors,
         this.count,
         this.enabled,
         this.selected,
         this.onClick,
         this.onLongClick,
         this.index,
         this.expanded,
         this.weight,
         this.visible,
         this.maxLines,
         this.padding,
         (Composer)p0,
         (Integer)p1
      );
   }
}
