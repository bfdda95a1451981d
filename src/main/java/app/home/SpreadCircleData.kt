/*
 * Holds a circle's color and index together with its own animation progress, which animateProgress
 * drives from 0 to 1 while passing each frame's value to the callback.
 */
package app.home

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.keyframes
import androidx.compose.ui.graphics.Color

private data class SpreadCircleData(
    val color: Color,
    val index: Int,
) {
    /**
     * Because it is declared in the class body, it is left out of equals, hashCode and copy.
     */
    val progress = Animatable(0f)

    suspend fun animateProgress(onValueChange: (Float) -> Unit) =
        progress.animateTo(
            targetValue = 1f,
            animationSpec = keyframes {
                durationMillis = 1200
                0.5f at durationMillis / 2
                1f at durationMillis
            },
            block = { onValueChange(value) }
        )

}
