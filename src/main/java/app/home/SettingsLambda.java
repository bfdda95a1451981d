/*
 * Composable body that ComposableSingletonsSettings wraps under key -1709408350 and that draws one
 * icon. It loads the DrawableIds.settingIcon painter and passes it to AppIconKt.appIcon with a
 * null modifier, a 0L color and the flag values 0 and 6. invoke unboxes the arguments, renders and
 * returns Unit.
 */
package app.home;

import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import androidx.compose.ui.res.PainterResources_androidKt;

import app.attrs.DrawableIds;

import app.breath.AppIconKt;

import kotlin.Unit;

final class SettingsLambda implements Function2 {
   public static final SettingsLambda INSTANCE = new SettingsLambda();

   public final void render(Composer composer, int changed) {
      // The icon is skipped only when the low two bits of changed equal 2 and the composer reports
      // skipping; trace calls bracket the drawing while tracing is on.
      if ((changed & 3) != 2 || !composer.getSkipping()) {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1709408350, changed, -1, "stepcounter.steptracker.pedometer.calorie.ui.main.screen.ComposableSingletons$MainSettingScreenKt.lambda-1.<anonymous> (MainSettingScreen.kt:356)");
         }

         AppIconKt.appIcon(PainterResources_androidKt.painterResource(DrawableIds.settingIcon, composer, 0), null, 0L, composer, 0, 6);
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
