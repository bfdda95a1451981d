/*
 * Declares an empty abstract class, which cannot be instantiated directly.
 */
package app.steps;

public abstract class EmptyBase {
}
