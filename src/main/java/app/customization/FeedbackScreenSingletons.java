/*
 * Holds, in one static field, the result of wrapping FeedbackScreenLambda.INSTANCE with d_2.c
 * under id 1570636624; the getter returns that same object on every call.
 */
package app.customization;

import ao.p_2;
import t1.d_2;

public final class FeedbackScreenSingletons {
   public static final FeedbackScreenSingletons INSTANCE = new FeedbackScreenSingletons();
   private static p_2 lambda$1570636624 = d_2.c(1570636624, false, FeedbackScreenLambda.INSTANCE);

   public final p_2 getLambda$1570636624() {
      return lambda$1570636624;
   }
}
