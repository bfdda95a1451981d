/*
 * Runs a timed two-step animation, then advances the guide. The offset and tick animatables first
 * move out together, then the tick returns to zero while the offset settles, and finally
 * OnClickNext is sent.
 */
package app.guidepage

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import app.guide2.GuideEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.pulseSequence(
    offsetAnimatable: Animatable<Float, AnimationVector1D>,
    expanded: Boolean,
    onEvent: (GuideEvent) -> Unit,
    tickAnimatable: Animatable<Float, AnimationVector1D>,
    tickTarget: Float
) {
    delay(500)
    // The tick runs as a child coroutine, so it animates alongside the offset animation below
    // rather than before it.
    launch { animateToFloat(tickAnimatable, tickTarget) }
    offsetAnimatable.animateTo(
        targetValue = if (expanded) 180f else 11f,
        animationSpec = tween(durationMillis = 600, easing = LinearOutSlowInEasing)
    )
    delay(250)
    launch { animateToZero(tickAnimatable) }
    // The second targets are slightly lower than the first ones (180 to 175, or 11 to 9), which
    // makes the offset settle back a little.
    offsetAnimatable.animateTo(
        targetValue = if (expanded) 175f else 9f,
        animationSpec = tween(durationMillis = 600, easing = LinearOutSlowInEasing)
    )
    delay(500)
    // This is reached about 2450 ms after the start (500+600+250+600+500). If the scope is
    // cancelled earlier, the event is never sent.
    onEvent(GuideEvent.OnClickNext)
}
