/*
 * Turns a SplashEvent handler into a no-argument callback that only sends Dismissed.
 */
package app.weather

import app.splash2.SplashEvent

class ClickCallbackAdapter2(
    private val onClick: (SplashEvent) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onClick(SplashEvent.Dismissed)
    }
}
