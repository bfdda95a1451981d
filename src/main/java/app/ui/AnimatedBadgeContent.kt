/*
 * Composes a full-width panel clipped to 24 dp rounded corners, with its visibility animated from
 * two boolean states given at construction. If isFifthFlagSet reports true, nothing is composed.
 * Otherwise isFourthFlagSet decides visibility. Entry slides in from the left while fading in, and
 * exit slides out to the left while fading out, each over 200 ms.
 */
package app.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

internal class AnimatedBadgeContent(
    private val fifthFlag: MutableState<Boolean>,
    private val fourthFlag: MutableState<Boolean>
) {

    @Composable
    fun content() {
        val d = isFifthFlagSet(fifthFlag)
        // Returning here removes AnimatedVisibility from composition, so the panel vanishes
        // without playing its exit animation.
        if (d) return

        // The negating lambdas get the full width, so a 300 px panel starts and ends at -300 px.
        AnimatedVisibility(
            visible = isFourthFlagSet(fourthFlag),
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(24.dp)),
            enter =
                slideInHorizontally(
                    animationSpec = tween(durationMillis = 200),
                    initialOffsetX = NegateIntLambdaA
                ) + fadeIn(animationSpec = tween(durationMillis = 200)),
            exit =
                slideOutHorizontally(
                    animationSpec = tween(durationMillis = 200),
                    targetOffsetX = NegateIntLambdaB
                ) + fadeOut(animationSpec = tween(durationMillis = 200)),
            content = ScreenComposables.animatedContent()
        )
    }
}
