/*
 * Captures eight values and, on each invoke with a Composer and an Integer, forwards them with
 * those two arguments to StepMonthChartUtils.stepMonthChartEntry and returns its result.
 */
package app.layout;

import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;

public final class IconLambda implements Function2 {
   public final Modifier modifier;
   public final StepChartData style;
   public final int count;
   public final boolean enabled;
   public final boolean checked;
   public final boolean pressed;
   public final Function0 onClick;
   public final int size;

   public IconLambda(Modifier modifier, StepChartData style, int count, boolean enabled, boolean checked, boolean pressed, Function0 onClick, int size) {
      this.modifier = modifier;
      this.style = style;
      this.count = count;
      this.enabled = enabled;
      this.checked = checked;
      this.pressed = pressed;
      this.onClick = onClick;
      this.size = size;
   }

   @Override
   public final Object invoke(Object p0, Object p1) {
      // enabled, checked and pressed are adjacent booleans, so the argument order must match the
      // target's parameters exactly; wrongly typed arguments fail the casts with
      // ClassCastException.
      return StepMonthChartUtils.stepMonthChartEntry(
         this.modifier,
         this.style,
         this.count,
         this.enabled,
         this.checked,
         this.pressed,
         this.onClick,
         this.size,
         (Composer)p0,
         (Integer)p1
      );
   }
}
