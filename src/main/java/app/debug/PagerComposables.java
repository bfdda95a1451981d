/*
 * Builds one composable lambda in the static initializer and always returns that same lambda. Its
 * key matches the trace key used by PagerItemContentLambda.
 */
package app.debug;

import kotlin.jvm.functions.Function2;

import app.runtime.internal.ComposableLambdaKt;

public final class PagerComposables {
   public static final PagerComposables INSTANCE = new PagerComposables();
   private static Function2 pagerItemContent;

   public final Function2 getPagerItemContent() {
      return pagerItemContent;
   }

   static {
      pagerItemContent = ComposableLambdaKt.composableLambdaInstance(1597153730, false, PagerItemContentLambda.INSTANCE);
   }
}
