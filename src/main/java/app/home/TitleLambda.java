/*
 * Composable body that ComposableSingletonsTitle wraps under key 1205994375 and that draws one
 * tinted icon. It loads the DrawableIds.titleIcon painter and draws it through AppIconKt.appIcon
 * with a modifier built by q_2.k from 12 dp, the color from AppColors getColorC and the flag value
 * 48. invoke unboxes its arguments, renders and returns Unit.
 */
package app.home;

import kotlin.jvm.functions.Function2;

import androidx.compose.foundation.layout.q_2;
import androidx.compose.ui.Modifier;

import unit.Dp;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import androidx.compose.ui.res.PainterResources_androidKt;

import app.attrs.DrawableIds;

import app.breath.AppIconKt;

import kotlin.Unit;

import app.theme.AppColors;

final class TitleLambda implements Function2 {
   public static final TitleLambda INSTANCE = new TitleLambda();

   public final void render(Composer composer, int changed) {
      if ((changed & 3) != 2 || !composer.getSkipping()) {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1205994375, changed, -1, "stepcounter.steptracker.pedometer.calorie.ui.main.screen.ComposableSingletons$MainHomeTitleKt.lambda-1.<anonymous> (MainHomeTitle.kt:146)");
         }

         // The modifier is built on every recomposition that is not skipped; the body is skipped
         // only when the low two bits of changed equal 2 and the composer is skipping.
         Modifier iconModifier = q_2.k(Modifier.Companion, Dp.dp(12), 0.0F, 2, null);
         AppIconKt.appIcon(PainterResources_androidKt.painterResource(DrawableIds.titleIcon, composer, 0), iconModifier, AppColors.Companion.getColorC(), composer, 48, 0);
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
