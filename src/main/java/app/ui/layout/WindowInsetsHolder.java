/*
 * Holds the insets and a visibility flag for one type mask in MutableState fields and exposes the
 * insets as an InsetsProvider. update copies both values for the mask from a window-insets object.
 * The four getters return the stored a, b, c and d fields and ignore density and direction.
 * Equality and hashCode use only typeMask, so two holders with different names but the same mask
 * are equal and hash alike.
 */
package app.ui.layout;

import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.LayoutDirection;

import f5.z1_2;

import l1.MutableState;
import l1.g4_2;

public final class WindowInsetsHolder implements InsetsProvider {
   private final int typeMask;
   private final String name;
   private final MutableState insets$delegate;
   private final MutableState visible$delegate;

   public WindowInsetsHolder(int typeMask, String name) {
      this.typeMask = typeMask;
      this.name = name;
      this.insets$delegate = g4_2.i(v4.b_2.e, null, 2, null);
      this.visible$delegate = g4_2.i(true, null, 2, null);
   }

   private final void setVisible(boolean visible) {
      this.visible$delegate.setValue(visible);
   }

   @Override
   public int getLeft(Density $this$left, LayoutDirection layoutDirection) {
      return this.getInsets().a;
   }

   @Override
   public int getTop(Density $this$top) {
      return this.getInsets().b;
   }

   @Override
   public int getRight(Density $this$right, LayoutDirection layoutDirection) {
      return this.getInsets().c;
   }

   @Override
   public int getBottom(Density $this$bottom) {
      return this.getInsets().d;
   }

   public final v4.b_2 getInsets() {
      return (v4.b_2)this.insets$delegate.getValue_2();
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      }

      if (!(other instanceof WindowInsetsHolder)) {
         return false;
      }

      return this.typeMask == ((WindowInsetsHolder)other).typeMask;
   }

   public final void setInsets(v4.b_2 insets) {
      this.insets$delegate.setValue(insets);
   }

   // type 0 means "all types"; otherwise only react when one of our types changed
   public final void update(z1_2 windowInsets, int type) {
      // Example: with typeMask 3, type 2 causes an update because 3 & 2 is 2, but type 4 is
      // ignored because 3 & 4 is 0.
      if (type == 0 || (type & this.typeMask) != 0) {
         this.setInsets(windowInsets.f(this.typeMask));
         this.setVisible(windowInsets.q(this.typeMask));
      }

   }

   @Override
   public int hashCode() {
      return this.typeMask;
   }

   @Override
   public String toString() {
      return this.name + "(" + this.getInsets().a + ", " + this.getInsets().b + ", " + this.getInsets().c + ", " + this.getInsets().d + ')';
   }
}
