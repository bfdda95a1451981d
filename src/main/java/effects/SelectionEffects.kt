package effects

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.getValue
import app.home.gradientBorder

/** The selected card of a smart goal page: framed in the theme gradient. */
fun Modifier.selectionHighlight(): Modifier = gradientBorder(2.dp, 16.dp)

/** Grows and shrinks the content by [amount] of its size, over and over (the selected card's pulse). */
fun Modifier.pulsate(amount: Float): Modifier = composed {
    val scale by rememberInfiniteTransition().animateFloat(
        initialValue = 1f,
        targetValue = 1f + amount,
        animationSpec = infiniteRepeatable(tween(600), RepeatMode.Reverse)
    )
    graphicsLayer {
        scaleX = scale
        scaleY = scale
    }
}
