/*
 * Accepts a ResultCallback to be registered for later results.
 */
package app.state;

public interface CallbackRegistrar {
   void register(ResultCallback callback);
}
