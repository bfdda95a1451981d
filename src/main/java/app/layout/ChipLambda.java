/*
 * Captures ten values at construction and, on each invoke with a Composer and an Integer, forwards
 * all of them plus those two arguments to OtherPageMonthChartKt.drawBarChartRunner, returning
 * whatever it returns.
 */
package app.layout;

import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;

public final class ChipLambda implements Function2 {
   public final Modifier modifier;
   public final StepChartData style;
   public final double value;
   public final int count;
   public final boolean enabled;
   public final int steps;
   public final Function0 onClick;
   public final float alpha;
   public final boolean selected;
   public final int level;

   public ChipLambda(Modifier modifier, StepChartData style, double value, int count, boolean enabled, int steps, Function0 onClick, float alpha, boolean selected, int level) {
      this.modifier = modifier;
      this.style = style;
      this.value = value;
      this.count = count;
      this.enabled = enabled;
      this.steps = steps;
      this.onClick = onClick;
      this.alpha = alpha;
      this.selected = selected;
      this.level = level;
   }

   @Override
   public final Object invoke(Object p0, Object p1) {
      // Order follows the fields; count, steps and level are all ints, so reordering them would
      // compile but pass the wrong numbers. A second argument that is not an Integer throws
      // ClassCastException.
      return OtherPageMonthChartKt.drawBarChartRunner(
         this.modifier,
         this.style,
         this.value,
         this.count,
         this.enabled,
         this.steps,
         this.onClick,
         this.alpha,
         this.selected,
         this.level,
         (Composer)p0,
         (Integer)p1
      );
   }
}
