/*
 * Immutable pair of a state integer and a progress integer with value equality. equals compares
 * both fields, hashCode is state * 31 + progress (so state 2 with progress 5 hashes to 67), and
 * toString prints both fields.
 */
package heartrate;

public final class MeasureStateItem {
   private final int progress;
   private final int state;

   public MeasureStateItem(int state, int progress) {
      this.state = state;
      this.progress = progress;
   }

   /**
    * Bit 1 of mask keeps the item's own state and bit 2 keeps its own progress in place of the
    * given arguments. For mask 1 and progress 40, the result has the old state and progress 40.
    */
   public static MeasureStateItem copy$default(MeasureStateItem item, int state, int progress, int mask, Object unused) {
      if ((mask & 1) != 0) {
         state = item.state;
      }

      if ((mask & 2) != 0) {
         progress = item.progress;
      }

      return item.copy(state, progress);
   }

   public final MeasureStateItem copy(int state, int progress) {
      return new MeasureStateItem(state, progress);
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof MeasureStateItem)) {
         return false;
      } else {
         MeasureStateItem item = (MeasureStateItem)other;
         if (this.state != item.state) {
            return false;
         } else {
            return this.progress == item.progress;
         }
      }
   }

   public final int getProgress() {
      return this.progress;
   }

   public final int getState() {
      return this.state;
   }

   @Override
   public int hashCode() {
      return this.state * 31 + this.progress;
   }

   @Override
   public String toString() {
      return "MeasureStateItem(state=" + this.state + ", progress=" + this.progress + ")";
   }
}
