/*
 * Unchecked exception type that adds nothing to RuntimeException and stays open for subclasses.
 */
package app.core;

public class RuntimeFault extends RuntimeException {
}
