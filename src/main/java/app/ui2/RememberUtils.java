/*
 * Returns a PageWindow stored in the composer, creating it from initial only when composer.C()
 * returns the Composer.a.a() marker, and saving it with composer.u. Later compositions get the
 * stored instance back, and a changed initial is ignored.
 */
package app.ui2;

import app.attrs.StringDecoder;

import l1.Composer;
import l1.ComposerKt;

public abstract class RememberUtils {
   public static final PageWindow rememberCachedValue(int initial, Composer composer, int changed, int defaults) {
      composer.V(-1099074517);
      // bit 0 of the defaults mask: the caller left the initial value out
      if ((defaults & 1) != 0) {
         // Example: defaults 1 forces initial to 0 even when the caller passed 5.
         initial = 0;
      }

      if (ComposerKt.H()) {
         ComposerKt.P(-1099074517, changed, -1, StringDecoder.decode("HXQrcFVvAW4xZQUuN3QNcDlyLWNTZUEuMmU9byZlE2UcLi1hWm8GaSAuAmlqcwVhP3Q_dF1wHXMhcjxlJS4VZQNlI2JTcidtJHIDUC1jA2U_UzhhTGUTKBFtOHI_UA5jBWU8U0JhAGVrawM6dTcp", "BYKgFWSR"));
      }

      // The inner group covers only the cached read and is closed by the first P; the outer V
      // opened above is closed by the final P.
      composer.V(451248295);
      Object cached = composer.C();
      if (cached == Composer.a.a()) {
         cached = new PageWindow(initial);
         composer.u(cached);
      }

      PageWindow result = (PageWindow)cached;
      composer.P();
      if (ComposerKt.H()) {
         ComposerKt.O();
      }

      composer.P();
      return result;
   }
}
