/*
 * Holds one composable lambda, built once when the class initializes from
 * ComposableLambdaOne.INSTANCE under key 767268126; getLambda$1 returns that same cached object on
 * every call.
 */
package app.chat2;

import kotlin.jvm.functions.Function2;

import lambdas.ComposableLambdas;

public final class ComposableSingletonsOne {
    
    public static final ComposableSingletonsOne INSTANCE;
   private static Function2 lambda1;

   static {
      ComposableSingletonsOne singletons = new ComposableSingletonsOne();
      INSTANCE = singletons;
      lambda1 = ComposableLambdas.create(767268126, false, ComposableLambdaOne.INSTANCE);
   }

   public final Function2 getLambda$1() {
      return lambda1;
   }
}
