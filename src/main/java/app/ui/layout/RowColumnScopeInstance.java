/*
 * Singleton that serves as both RowScope and LayoutWeightScope by passing weight and align
 * unchanged to LayoutWeightFactory.INSTANCE. As a result, both scopes produce the same modifiers
 * and apply the same weight check.
 */
package app.ui.layout;

import androidx.compose.ui.Modifier;

import y1.Alignment;

public final class RowColumnScopeInstance implements RowScope, LayoutWeightScope {
   public static final RowColumnScopeInstance INSTANCE = new RowColumnScopeInstance();
   private final LayoutWeightFactory $$delegate_0;

   private RowColumnScopeInstance() {
      this.$$delegate_0 = LayoutWeightFactory.INSTANCE;
   }

   @Override
   public Modifier weight(Modifier $this$weight, float weight, boolean fill) {
      return this.$$delegate_0.weight($this$weight, weight, fill);
   }

   @Override
   public Modifier align(Modifier $this$align, Alignment.Vertical alignment) {
      return this.$$delegate_0.align($this$align, alignment);
   }
}
