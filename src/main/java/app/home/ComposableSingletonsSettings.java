package app.home;

import kotlin.jvm.functions.Function2;

import lambdas.ComposableLambdas;

public final class ComposableSingletonsSettings {
   public static final ComposableSingletonsSettings INSTANCE;
   private static Function2 lambda1;

   static {
      ComposableSingletonsSettings singletons = new ComposableSingletonsSettings();
      INSTANCE = singletons;
      lambda1 = ComposableLambdas.create(-1709408350, false, SettingsLambda.INSTANCE);
   }

   public final Function2 getLambda$1() {
      return lambda1;
   }
}
