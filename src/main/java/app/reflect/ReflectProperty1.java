/*
 * A property read through one receiver argument, also usable as a Function1, with a nested getter
 * function type.
 */
package app.reflect;

import kotlin.jvm.functions.Function1;

public interface ReflectProperty1 extends ReflectProperty, Function1 {
	ReflectProperty1.ReflectGetter getGetter();

	Object get(Object receiver);

	public interface ReflectGetter extends ReflectFunction, Function1 {
	}
}
