/*
 * Static helper that wraps two objects into a new Node2 on each call.
 */
package app.core;

public abstract class PairFactory {
   public static final Node2 pairOf(Object first, Object second) {
      return new Node2(first, second);
   }
}
