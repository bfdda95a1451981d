/*
 * Empty composable body that ComposableSingletonsDateTab wraps under key 466041772 and that emits
 * no UI. render only opens and closes a trace event when tracing is active, or calls
 * skipToGroupEnd when the low two bits of changed equal 2 and the composer is skipping. invoke
 * unboxes its arguments, renders and returns Unit.
 */
package app.home;

import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;

final class DateTabLambda implements Function2 {
   public static final DateTabLambda INSTANCE = new DateTabLambda();

   public final void render(Composer composer, int changed) {
      if ((changed & 3) != 2 || !composer.getSkipping()) {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(466041772, changed, -1, "stepcounter.steptracker.pedometer.calorie.ui.main.screen.ComposableSingletons$MainHomeDateTabKt.lambda-1.<anonymous> (MainHomeDateTab.kt:66)");
         }

         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }

      } else {
         composer.skipToGroupEnd();
      }
   }

   @Override
   public Object invoke(Object composer, Object changed) {
      this.render((Composer)composer, ((Number)changed).intValue());
      return Unit.INSTANCE;
   }
}
