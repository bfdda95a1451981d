/*
 * Captures eleven values, among them two Function1 callbacks, and on each invoke with a Composer
 * and an Integer forwards them all plus those two arguments to
 * StepPageDayChartKt.WeekBarItemWrapper, returning its result.
 */
package app.layout;

import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;

public final class SwitchLambda implements Function2 {
   public final Modifier modifier;
   public final StepChartData state;
   public final int count;
   public final boolean enabled;
   public final boolean checked;
   public final boolean pressed;
   public final Function1 onCheckedChange;
   public final Function1 onClick;
   public final boolean filled;
   public final int index;
   public final int size;

   public SwitchLambda(Modifier modifier, StepChartData state, int count, boolean enabled, boolean checked, boolean pressed, Function1 onCheckedChange, Function1 onClick, boolean filled, int index, int size) {
      this.modifier = modifier;
      this.state = state;
      this.count = count;
      this.enabled = enabled;
      this.checked = checked;
      this.pressed = pressed;
      this.onCheckedChange = onCheckedChange;
      this.onClick = onClick;
      this.filled = filled;
      this.index = index;
      this.size = size;
   }

   @Override
   public final Object invoke(Object p0, Object p1) {
      // Order follows the fields; onCheckedChange and onClick are both Function1 and enabled,
      // checked, pressed and filled are all booleans, so swapping any pair would compile but pass
      // the wrong value. The casts throw ClassCastException on other types.
      return StepPageDayChartKt.WeekBarItemWrapper(
         this.modifier,
         this.state,
         this.count,
         this.enabled,
         this.checked,
         this.pressed,
         this.onCheckedChange,
         this.onClick,
         this.filled,
         this.index,
         this.size,
         (Composer)p0,
         (Integer)p1
      );
   }
}
