/*
 * Marks a ReflectCallable as a property without adding any members of its own.
 */
package app.reflect;

public interface ReflectProperty extends ReflectCallable {
}
