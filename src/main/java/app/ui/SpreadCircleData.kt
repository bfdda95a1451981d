/*
 * Pairs a color and an index with an animation that drives progress from 0 to 1 over 1200 ms,
 * passing each frame's value to onFrame.
 */
package app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.keyframes
import androidx.compose.ui.graphics.Color

private data class SpreadCircleData(
    val color: Color,
    val index: Int
) {

    /**
     * This is declared in the body rather than the constructor, so equals and copy ignore it, and
     * each copy starts from a fresh value of 0.
     */
    val animState = Animatable(0f)

    suspend fun animate(onFrame: (Float) -> Unit) {
        animState.animateTo(1f, keyframes {
            durationMillis = 1200
            // The value reaches 0.5 at 600 ms and 1 at 1200 ms.
            0.5f at durationMillis / 2
            1f at durationMillis
        }, block = { onFrame(value) })
    }
}
