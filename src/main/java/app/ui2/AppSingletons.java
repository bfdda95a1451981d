/*
 * Holds one composable lambda, built once in the static initializer from ComposeLambda.INSTANCE
 * under key -1847799796.
 */
package app.ui2;

import kotlin.jvm.functions.Function2;

import t1.ComposableLambdaKt;

public final class AppSingletons {
   public static final AppSingletons instance = new AppSingletons();
   private static Function2 lambda;

   static {
      lambda = ComposableLambdaKt.c(-1847799796, false, ComposeLambda.INSTANCE);
   }

   public final Function2 getLambda() {
      return lambda;
   }
}
