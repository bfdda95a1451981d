/*
 * Returns a new lambda that forwards every call to the callback.
 */
package app.weather

private fun VoidCallbackAdapter(callback: () -> Unit): () -> Unit = {
    callback.invoke()
}
