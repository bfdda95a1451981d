/*
 * Joins ReflectProperty with Function0 and declares a no-argument get returning Object.
 */
package app.reflect;

import kotlin.jvm.functions.Function0;

public interface Getter extends ReflectProperty, Function0 {
   Object get();
}
