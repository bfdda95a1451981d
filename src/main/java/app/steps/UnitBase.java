/*
 * Declares an empty abstract base type with no members of its own.
 */
package app.steps;

public abstract class UnitBase {
}
