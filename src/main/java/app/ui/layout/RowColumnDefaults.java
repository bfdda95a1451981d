/*
 * Returns a zero-dp default spacing for any horizontal arrangement.
 */
package app.ui.layout;

import c4.Dp;

public abstract class RowColumnDefaults {
   public static float getDefaultSpacing(Arrangement.Horizontal $this$default) {
      return Dp.g(0);
   }
}
