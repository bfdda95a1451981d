/*
 * Contract for a value holder that can report whether it is initialized.
 */
package app.core;

public interface LazyValue {
    Object getValue();

    boolean isInitialized();
}
