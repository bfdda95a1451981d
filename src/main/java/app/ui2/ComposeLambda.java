/*
 * Composable body that calls GuidePageItemsKt.selectedBackgroundRoundWhite, wrapped in trace
 * markers under -1847799796, the same key AppSingletons uses; when changed & 3 is 2 and
 * composer.i() is true, it calls composer.M() instead.
 */
package app.ui2;

import kotlin.jvm.functions.Function2;

import app.attrs.StringDecoder;

import l1.Composer;
import l1.ComposerKt;

import kotlin.Unit;

import app.guidepage.GuidePageItemsKt;

final class ComposeLambda implements Function2 {
   public static final ComposeLambda INSTANCE = new ComposeLambda();

   public final void content(Composer composer, int changed) {
      if ((changed & 3) == 2 && composer.i()) {
         composer.M();
      } else {
         if (ComposerKt.H()) {
            ComposerKt.P(-1847799796, changed, -1, StringDecoder.decode("", ""));
         }

         GuidePageItemsKt.selectedBackgroundRoundWhite(composer, 0);
         // Guarded by the same ComposerKt.H() check as the opening marker, so that end and begin
         // pair up.
         if (ComposerKt.H()) {
            ComposerKt.O();
         }
      }

   }

   @Override
   public Object invoke(Object composer, Object changed) {
      this.content((Composer)composer, ((Number)changed).intValue());
      return Unit.a;
   }
}
