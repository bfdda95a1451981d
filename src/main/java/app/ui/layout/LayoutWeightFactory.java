/*
 * Singleton RowScope that builds modifiers by chaining a LayoutWeightElement for weight or a
 * VerticalAlignElement for align onto the receiver with e.
 */
package app.ui.layout;

import androidx.compose.foundation.layout.LayoutWeightElement;
import androidx.compose.foundation.layout.VerticalAlignElement;
import androidx.compose.ui.Modifier;

import go.j_2;

import y1.Alignment;

public final class LayoutWeightFactory implements RowScope {
   public static final LayoutWeightFactory INSTANCE = new LayoutWeightFactory();

   private LayoutWeightFactory() {
   }

   @Override
   public Modifier weight(Modifier $this$weight, float weight, boolean fill) {
      // The test is negated so that NaN, which fails every comparison, is reported along with zero
      // and negative weights.
      if (!(weight > 0.0)) {
         v0.a_2.a("invalid weight; must be greater than zero");
      }

      return $this$weight.e(new LayoutWeightElement(j_2.h(weight, Float.MAX_VALUE), fill));
   }

   @Override
   public Modifier align(Modifier $this$align, Alignment.Vertical alignment) {
      return $this$align.e(new VerticalAlignElement(alignment));
   }
}
