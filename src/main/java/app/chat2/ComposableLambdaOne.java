/*
 * Composable body that shows one text label read from a string resource. The label is styled with
 * the app's label typography, a 13 sp font size and a color built from an app color with the value
 * 0.4. invoke unboxes the composer and the changed flags, calls render and returns Unit. The trace
 * key 767268126 is the same key that ComposableSingletonsOne passes when it wraps INSTANCE.
 */
package app.chat2;

import kotlin.jvm.functions.Function2;

import app.attrs.ResourceIds;
import app.attrs.StringDecoder;

import androidx.compose.ui.unit.TextUnit;

import androidx.compose.material3.TextKt;

import androidx.compose.ui.res.StringResources_androidKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;

import app.theme.AppColors;
import app.theme.AppTypography;

import graphics.ColorBuilder;

import androidx.compose.ui.text.TextStyle;

final class ComposableLambdaOne implements Function2 {
   public static final ComposableLambdaOne INSTANCE = new ComposableLambdaOne();

   public final void render(Composer composer, int changed) {
      // When the low two bits of changed equal 2 and the composer is skipping, the whole group is
      // skipped; otherwise the text is emitted again.
      if ((changed & 3) != 2 || !composer.getSkipping()) {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(767268126, changed, -1, StringDecoder.decode("", ""));
         }

         String label = StringResources_androidKt.stringResource(ResourceIds.label, composer, 0);
         TextStyle baseStyle = AppTypography.INSTANCE.labelStyle();
         long fontSize = TextUnit.sp(13);
         TextKt.text(label, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, TextStyle.copyWithDefaults(baseStyle, ColorBuilder.copyWithDefaults(AppColors.Companion.getColort(), 0.4F, 0.0F, 0.0F, 0.0F, 14, null), fontSize, null, null, null, null, null, 0L, null, null, null, 0L, null, null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777212, null), composer, 0, 0, 65534);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      } else {
         composer.skipToGroupEnd();
      }
   }

   @Override
   public Object invoke(Object composer, Object changed) {
      render((Composer)composer, ((Number)changed).intValue());
      return Unit.INSTANCE;
   }
}
