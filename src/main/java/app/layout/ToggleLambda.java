/*
 * Captures eleven values, among them onStart and onEnd callbacks, and on each invoke with a
 * Composer and an Integer forwards them all plus those two arguments to
 * NewOtherPageWeekChartKt.NewOtherWeekBarItem, returning its result.
 */
package app.layout;

import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;

public final class ToggleLambda implements Function2 {
   public final Modifier modifier;
   public final StepChartBarData colors;
   public final int count;
   public final boolean enabled;
   public final Function0 onStart;
   public final Function0 onEnd;
   public final boolean dismissible;
   public final boolean animated;
   public final float elevation;
   public final boolean tinted;
   public final int index;

   public ToggleLambda(Modifier modifier, StepChartBarData colors, int count, boolean enabled, Function0 onStart, Function0 onEnd, boolean dismissible, boolean animated, float elevation, boolean tinted, int index) {
      this.modifier = modifier;
      this.colors = colors;
      this.count = count;
      this.enabled = enabled;
      this.onStart = onStart;
      this.onEnd = onEnd;
      this.dismissible = dismissible;
      this.animated = animated;
      this.elevation = elevation;
      this.tinted = tinted;
      this.index = index;
   }

   @Override
   public final Object invoke(Object p0, Object p1) {
      // Order follows the fields; onStart and onEnd are both Function0 and dismissible, animated
      // and tinted are all booleans, so exchanging any of them would compile yet pass the wrong
      // value. Other argument types fail the casts with ClassCastException.
      return NewOtherPageWeekChartKt.NewOtherWeekBarItem(
         this.modifier,
         this.colors,
         this.count,
         this.enabled,
         this.onStart,
         this.onEnd,
         this.dismissible,
         this.animated,
         this.elevation,
         this.tinted,
         this.index,
         (Composer)p0,
         (Integer)p1
      );
   }
}
