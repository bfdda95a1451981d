/*
 * Adds no members; it only unites Getter and ReflectProperty under one type.
 */
package app.reflect;

public interface ReflectGettable extends Getter, ReflectProperty {
}
