/*
 * Function1 that captures seven drawing parameters at construction and passes them, together with
 * the DrawScope it is invoked with, to ChartUi.drawBars$lambda$2. The argument is cast to
 * DrawScope, so invoking it with any other type throws ClassCastException.
 */
package app.ui2;

import kotlin.jvm.functions.Function1;

import java.util.List;

import androidx.compose.ui.graphics.drawscope.DrawScope;

public final class ContentInvoker implements Function1 {
   public final int width;
   public final int height;
   public final float weight;
   public final int mode;
   public final List items;
   public final float spacing;
   public final List children;

   public ContentInvoker(final int width, final int height, final float weight, final int mode, final List items, final float spacing, final List children) {
      this.width = width;
      this.height = height;
      this.weight = weight;
      this.mode = mode;
      this.items = items;
      this.spacing = spacing;
      this.children = children;
   }

   @Override
   public final Object invoke(Object scope) {
      return ChartUi.drawBars$lambda$2(this.width, this.height, this.weight, this.mode, this.items, this.spacing, this.children, (DrawScope)scope);
   }
}
