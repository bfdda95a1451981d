/*
 * Draws one text element as composable content. invoke unpacks the composer and the change flags,
 * and drawContent either skips the group or draws the text between optional trace events.
 */
package app.debug;

import kotlin.jvm.functions.Function2;

import app.attrs.StringDecoder;

import androidx.compose.material3.TextKt;

import androidx.compose.runtime.Composer;

import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;

final class BottomBarContentLambda implements Function2 {
   public static final BottomBarContentLambda INSTANCE = new BottomBarContentLambda();

   /**
    * Only the low two bits of changed matter. With changed = 6 they give 2, so a skipping composer
    * skips the group; with changed = 1 they give 1, so the text is drawn.
    */
   public final void drawContent(Composer composer, int changed) {
      // Skip only when the inputs are unchanged and the composer allows skipping
      if ((changed & 3) != 2 || !composer.getSkipping()) {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-13049303, changed, -1, StringDecoder.decode("", ""));
         }

         TextKt.text(StringDecoder.decode("", ""), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      } else {
         composer.skipToGroupEnd();
      }
   }

   @Override
   public Object invoke(Object composer, Object changed) {
      // The second argument must be a Number, or the cast throws ClassCastException.
      this.drawContent((Composer)composer, ((Number)changed).intValue());
      return Unit.INSTANCE;
   }
}
