/*
 * Keeps one static wrapper made by d_2.c(213183966, false, FeedbackStarScreenLambda.INSTANCE) and
 * returns that same object from its getter.
 */
package app.customization;

import ao.p_2;
import t1.d_2;

public final class FeedbackStarScreenSingletons {
   public static final FeedbackStarScreenSingletons INSTANCE = new FeedbackStarScreenSingletons();
   private static p_2 lambda$213183966 = d_2.c(213183966, false, FeedbackStarScreenLambda.INSTANCE);

   public final p_2 getLambda$213183966() {
      return lambda$213183966;
   }
}
