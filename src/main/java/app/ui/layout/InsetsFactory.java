/*
 * Static builders for InsetsProvider values: fixed pixel sides, fixed dp sides, the sum or
 * difference of two providers, and a PaddingValues view bound to a density. Each builder only
 * constructs and returns a wrapper object around its arguments.
 */
package app.ui.layout;

import c4.Density;
import c4.Dp;

public abstract class InsetsFactory {
   public static final InsetsProvider ofPx(final int left, final int top, final int right, final int bottom) {
      return new PxInsets(left, top, right, bottom);
   }

   public static final InsetsProvider ofDp(float left, float top, float right, float bottom) {
      return new DpInsets(left, top, right, bottom, null);
   }

   // each set bit in the mask replaces that side with 0.dp
   public static InsetsProvider ofDp$default(float left, float top, float right, float bottom, int mask, Object marker) {
      // Example: mask 5 sets bits 1 and 4, so left and right become 0.dp while the given top and
      // bottom are kept; mask 15 zeroes all four sides.
      return ofDp((mask & 1) != 0 ? Dp.g(0) : left, (mask & 2) != 0 ? Dp.g(0) : top, (mask & 4) != 0 ? Dp.g(0) : right,
            (mask & 8) != 0 ? Dp.g(0) : bottom);
   }

   public static final PaddingValues withDensity(final InsetsProvider $this$withDensity, final Density density) {
      return new InsetsPaddingValues($this$withDensity, density);
   }

   public static final InsetsProvider plus(final InsetsProvider $this$plus, final InsetsProvider other) {
      return new AddedInsets($this$plus, other);
   }

   public static final InsetsProvider minus(final InsetsProvider $this$minus, final InsetsProvider other) {
      return new SubtractedInsets($this$minus, other);
   }
}
