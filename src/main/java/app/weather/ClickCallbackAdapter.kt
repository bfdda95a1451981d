/*
 * Adapts a SplashEvent handler into a callback that always sends Closed.
 */
package app.weather

import app.splash2.SplashEvent

private fun ClickCallbackAdapter(callback: (SplashEvent) -> Unit): () -> Unit = {
    callback.invoke(SplashEvent.Closed)
}
