/*
 * Final unchecked exception type with no members beyond those of RuntimeException.
 */
package app.core;

public final class StateException extends RuntimeException {
}
