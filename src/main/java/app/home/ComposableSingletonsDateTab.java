package app.home;

import kotlin.jvm.functions.Function2;

import lambdas.ComposableLambdas;

public final class ComposableSingletonsDateTab {
   public static final ComposableSingletonsDateTab INSTANCE;
   private static Function2 lambda1;

   static {
      ComposableSingletonsDateTab singletons = new ComposableSingletonsDateTab();
      INSTANCE = singletons;
      lambda1 = ComposableLambdas.create(466041772, false, DateTabLambda.INSTANCE);
   }

   public final Function2 getLambda$1() {
      return lambda1;
   }
}
