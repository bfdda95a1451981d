/*
 * Holds a circle's color and sequence index plus its own Animatable starting at 0. animate drives
 * it to 1 over 1200ms through keyframes (0.5 at 600ms, 1 at 1200ms) and passes the current value
 * to onUpdate on every frame. Because animatable is a body property, it is left out of the data
 * class's equals and hashCode.
 */
package app.weather

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.KeyframesSpec
import androidx.compose.animation.core.keyframes
import androidx.compose.ui.graphics.Color

internal data class SpreadCircleData(val color: Color, val index: Int) {
    val animatable = Animatable(0f)

    suspend fun animate(onUpdate: (Float) -> Unit) {
        animatable.animateTo(1f, keyframes { keyframesSpec(this) }) {
            this@SpreadCircleData.animateTo(onUpdate, this)
        }
    }

    private fun keyframesSpec(builder: KeyframesSpec.KeyframesSpecConfig<Float>) {
        builder.apply {
            durationMillis = 1200
            0.5f at durationMillis / 2
            1f at durationMillis
        }
    }

    private fun animateTo(onUpdate: (Float) -> Unit, target: Animatable<Float, AnimationVector1D>) {
        val value = target.value
        onUpdate(value)
    }
}
