/*
 * An immutable holder for one long value. Equality, hashing and text output all depend on that
 * value alone, so two items with the same date are equal.
 */
package app.debug;

public final class PagerTestItem {
   private final long date;

   public PagerTestItem(long date) {
      this.date = date;
   }

   public final long getDate() {
      return this.date;
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      } else {
         return !(o instanceof PagerTestItem) ? false : this.date == ((PagerTestItem)o).date;
      }
   }

   @Override
   public int hashCode() {
      return Long.hashCode(this.date);
   }

   @Override
   public String toString() {
      // For a date of 42 this returns PagerTestItem(date=42).
      return "PagerTestItem(date=" + this.date + ")";
   }
}
