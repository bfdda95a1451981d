/*
 * Modifier node that writes a horizontal cross-axis alignment into row/column parent data and
 * returns it; setAlignment changes the alignment that later calls to v write.
 */
package app.ui.layout;

import androidx.compose.ui.Modifier;

import c4.Density;

import layout.w1_2;

import y1.Alignment;

public final class HorizontalAlignNode extends Modifier.Node implements w1_2 {
   private Alignment.Horizontal alignment;

   public HorizontalAlignNode(Alignment.Horizontal alignment) {
      this.alignment = alignment;
   }

   @Override
   public RowColumnParentData v(Density density, Object parentData) {
      // Parent data that is already RowColumnParentData is changed in place, while any other type,
      // or null, is dropped and replaced by a new instance.
      RowColumnParentData data = parentData instanceof RowColumnParentData ? (RowColumnParentData)parentData : null;
      if (data == null) {
         data = new RowColumnParentData(0.0F, false, null, null, 15, null);
      }

      data.setCrossAxisAlignment(CrossAxisAlignment.Companion.horizontal(this.alignment));
      return data;
   }

   public final void setAlignment(Alignment.Horizontal alignment) {
      this.alignment = alignment;
   }
}
