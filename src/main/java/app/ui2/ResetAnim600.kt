/*
 * Animates the given Animatable to 0 over 600 ms with no delay, so it is the second row to arrive.
 */
package app.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

class ResetAnim600(val animatable: Animatable<Float, AnimationVector1D>) {

	suspend fun step() {
		animatable.animateTo(
			targetValue =  0f,
			animationSpec = tween(durationMillis = 600, delayMillis = 0))
	}

}
