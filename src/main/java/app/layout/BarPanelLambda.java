/*
 * Captures ten values at construction and, when invoked with a Composer and an Integer, passes
 * them all with those two arguments to OtherPageDayChart.showOtherWeekChart, returning its result.
 * The same captured values are reused on every call.
 */
package app.layout;

import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;

public final class BarPanelLambda implements Function2 {
   public final Modifier modifier;
   public final StepChartData state;
   public final boolean enabled;
   public final double ratio;
   public final int steps;
   public final boolean checked;
   public final Function1 onChange;
   public final float fraction;
   public final boolean active;
   public final int level;

   public BarPanelLambda(Modifier modifier, StepChartData state, boolean enabled, double ratio, int steps, boolean checked, Function1 onChange, float fraction, boolean active, int level) {
      this.modifier = modifier;
      this.state = state;
      this.enabled = enabled;
      this.ratio = ratio;
      this.steps = steps;
      this.checked = checked;
      this.onChange = onChange;
      this.fraction = fraction;
      this.active = active;
      this.level = level;
   }

   @Override
   public final Object invoke(Object p0, Object p1) {
      // Arguments go in field declaration order; several booleans and ints sit side by side, so
      // swapping any would compile yet pass the wrong value. A second argument that is not an
      // Integer fails the cast with ClassCastException.
      return OtherPageDayChart.showOtherWeekChart(
         this.modifier,
         this.state,
         this.enabled,
         this.ratio,
         this.steps,
         this.checked,
         this.onChange,
         this.fraction,
         this.active,
         this.level,
         (Composer)p0,
         (Integer)p1
      );
   }
}
