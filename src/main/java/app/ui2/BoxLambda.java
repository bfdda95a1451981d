/*
 * Composable body that calls e_2.a with fixed default arguments, wrapped in trace markers under
 * -483290482, the same key ComposeSingletons gives lambda2.
 */
package app.ui2;

import kotlin.jvm.functions.Function2;

import app.wheelpicker.e_2;

import app.attrs.StringDecoder;

import l1.Composer;
import l1.ComposerKt;

import kotlin.Unit;

final class BoxLambda implements Function2 {
   public static final BoxLambda INSTANCE = new BoxLambda();

   public final void content(Composer composer, int changed) {
      // Skips only when the low two bits equal 2 and composer.i() is true: changed 6 gives 2 and
      // may skip, while changed 7 gives 3 and always runs.
      if ((changed & 3) == 2 && composer.i()) {
         composer.M();
      } else {
         if (ComposerKt.H()) {
            ComposerKt.P(-483290482, changed, -1, StringDecoder.decode("", ""));
         }

         e_2.a(null, 0.0F, 0L, null, composer, 0, 15);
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
