package app.home;

import kotlin.jvm.functions.Function2;

import lambdas.ComposableLambdas;

public final class ComposableSingletonsTitle {
   public static final ComposableSingletonsTitle INSTANCE;
   private static Function2 lambda1;

   static {
      ComposableSingletonsTitle singletons = new ComposableSingletonsTitle();
      INSTANCE = singletons;
      lambda1 = ComposableLambdas.create(1205994375, false, TitleLambda.INSTANCE);
   }

   public final Function2 getLambda$1() {
      return lambda1;
   }
}
