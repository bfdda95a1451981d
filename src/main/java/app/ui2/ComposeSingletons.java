/*
 * Builds three composable lambdas once in the static initializer, wrapping SpacerLambda, BoxLambda
 * and EmptyLambda under the same keys each body uses for its trace markers. The getters return
 * these same instances on every call.
 */
package app.ui2;

import kotlin.jvm.functions.Function2;

import t1.ComposableLambdaKt;

public final class ComposeSingletons {
   public static final ComposeSingletons instance = new ComposeSingletons();
   private static Function2 lambda1;
   private static Function2 lambda2;
   private static Function2 lambda3;

   static {
      lambda1 = ComposableLambdaKt.c(-636772655, false, SpacerLambda.INSTANCE);
      lambda2 = ComposableLambdaKt.c(-483290482, false, BoxLambda.INSTANCE);
      lambda3 = ComposableLambdaKt.c(-1286741330, false, EmptyLambda.INSTANCE);
   }

   public final Function2 getLambda1() {
      return lambda1;
   }

   public final Function2 getLambda2() {
      return lambda2;
   }

   public final Function2 getLambda3() {
      return lambda3;
   }
}
