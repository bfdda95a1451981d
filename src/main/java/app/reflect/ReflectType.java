/*
 * Marks an annotated type description; it adds nothing beyond getAnnotations.
 */
package app.reflect;

public interface ReflectType extends Annotated {
}
