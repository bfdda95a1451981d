/*
 * Builds an already-initialized lazy value that wraps the given object.
 */
package app.core;

abstract class LazyFactory extends Function1 {
   public static LazyValue lazyOf(Object value) {
      return new InitializedValue(value);
   }
}
