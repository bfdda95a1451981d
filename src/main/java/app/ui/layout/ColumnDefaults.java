/*
 * Returns a zero-dp default spacing for any vertical arrangement.
 */
package app.ui.layout;

import c4.Dp;

public abstract class ColumnDefaults {
   public static float getDefaultSpacing(Arrangement.Vertical $this$default) {
      return Dp.g(0);
   }
}
