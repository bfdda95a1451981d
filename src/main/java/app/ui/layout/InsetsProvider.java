package app.ui.layout;

import c4.Density;
import c4.LayoutDirection;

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
