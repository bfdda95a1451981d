/*
 * Exposes the two spinner renderers as composable lambdas with receivers, so callers can pass them
 * as animated-visibility or lazy-item content.
 */
package app.debug

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object SpinnerComposables {
	val spinnerContent: @Composable AnimatedVisibilityScope.() -> Unit = {
		SpinnerContent.drawSpinner(this)
	}
	val smallSpinnerContent: @Composable LazyItemScope.() -> Unit = {
		IndicatorContent.drawIndicator(this)
	}
}
