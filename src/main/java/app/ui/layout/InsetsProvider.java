/*
 * Contract for four-sided insets as integers, where left and right also take the layout direction
 * and top and bottom take only density; Default points at the single Companion instance.
 */
package app.ui.layout;

import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.LayoutDirection;

public interface InsetsProvider {
   InsetsProvider.Companion Default = InsetsProvider.Companion.$$INSTANCE;

   int getLeft(Density density, LayoutDirection layoutDirection);

   int getTop(Density density);

   int getRight(Density density, LayoutDirection layoutDirection);

   int getBottom(Density density);

   public static final class Companion {
      static final Companion $$INSTANCE = new Companion();

      private Companion() {
      }
   }
}
