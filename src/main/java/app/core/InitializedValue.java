/*
 * Lazy value that already holds its value. getValue returns the object given to the constructor,
 * isInitialized always reports true, and toString prints that object through String.valueOf.
 */
package app.core;

import java.io.Serializable;

public final class InitializedValue implements LazyValue, Serializable {
   private final Object value;

   public InitializedValue(Object value) {
      this.value = value;
   }

   @Override
   public Object getValue() {
      return this.value;
   }

   @Override
   public boolean isInitialized() {
      return true;
   }

   @Override
   public String toString() {
      return String.valueOf(this.getValue());
   }
}
