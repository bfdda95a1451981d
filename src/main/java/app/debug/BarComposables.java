/*
 * Holds two composable lambdas that are built once when the class loads and are returned by the
 * getters. Each one wraps a stateless singleton whose trace key matches the number passed here.
 */
package app.debug;

import kotlin.jvm.functions.Function2;

import app.runtime.internal.ComposableLambdaKt;

public final class BarComposables {
   public static final BarComposables INSTANCE = new BarComposables();
   private static Function2 topBarContent = ComposableLambdaKt.composableLambdaInstance(-1115870528, false, TopBarContentLambda.INSTANCE);
   private static Function2 bottomBarContent = ComposableLambdaKt.composableLambdaInstance(-13049303, false, BottomBarContentLambda.INSTANCE);

   public final Function2 getTopBarContent() {
      return topBarContent;
   }

   public final Function2 getBottomBarContent() {
      return bottomBarContent;
   }
}
