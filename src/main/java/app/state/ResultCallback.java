/*
 * Receives an outcome as a success flag plus an arbitrary data object.
 */
package app.state;

public interface ResultCallback {
   void onResult(boolean success, Object data);
}
