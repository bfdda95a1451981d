/*
 * Captures ten values at construction and, on each invoke with a Composer and an Integer, passes
 * them all with those two arguments to NewOtherPageWeekChartKt.drawSlider and returns its result.
 * The captured values stay the same across calls.
 */
package app.layout;

import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;

public final class SliderLambda implements Function2 {
   public final Modifier modifier;
   public final StepChartData style;
   public final double value;
   public final int count;
   public final boolean enabled;
   public final int steps;
   public final float fraction;
   public final boolean active;
   public final Function0 onValueChange;
   public final int level;

   public SliderLambda(Modifier modifier, StepChartData style, double value, int count, boolean enabled, int steps, float fraction, boolean active, Function0 onValueChange, int level) {
      this.modifier = modifier;
      this.style = style;
      this.value = value;
      this.count = count;
      this.enabled = enabled;
      this.steps = steps;
      this.fraction = fraction;
      this.active = active;
      this.onValueChange = onValueChange;
      this.level = level;
   }

   @Override
   public final Object invoke(Object p0, Object p1) {
      // Arguments follow field order; count and steps are both ints and enabled and active both
      // booleans, so mixing them up would compile but misroute values. The casts throw
      // ClassCastException on other types.
      return NewOtherPageWeekChartKt.drawSlider(
         this.modifier,
         this.style,
         this.value,
         this.count,
         this.enabled,
         this.steps,
         this.fraction,
         this.active,
         this.onValueChange,
         this.level,
         (Composer)p0,
         (Integer)p1
      );
   }
}
