/*
 * A property whose set takes two arguments, also usable as a Function2, with a nested setter
 * function type.
 */
package app.reflect;

import kotlin.jvm.functions.Function2;

public interface ReflectProperty2 extends ReflectProperty, Function2 {
	ReflectProperty2.ReflectSetter getSetter();

	Object set(Object first, Object second);

	public interface ReflectSetter extends ReflectFunction, Function2 {
	}
}
