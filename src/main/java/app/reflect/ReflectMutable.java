/*
 * Adds no members; it only unites ReflectProperty1 and ReflectProperty under one type.
 */
package app.reflect;

public interface ReflectMutable extends ReflectProperty1, ReflectProperty {
}
