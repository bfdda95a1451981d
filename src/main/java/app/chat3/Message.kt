/*
 * Shows a temporary message bubble with an optional icon that fades in, stays for two seconds,
 * fades out and then reports that it is hidden through onShowChange(false). The message may be a
 * String, an AnnotatedString or any other object, which is shown through its toString(). The
 * caller owns the show flag and must switch it back to false before a later true can show the
 * bubble again.
 */
package app.chat3

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.breath.WidthSpacer
import app.breath.appIcon
import app.theme.AppColors
import app.theme.AppTextStyles
import kotlinx.coroutines.delay

@Composable
fun messageContent(
    modifier: Modifier,
    message:Any,
    icon:Painter?=null,
    show:Boolean=true,
    onShowChange:(Boolean)->Unit={
        _->
    }
) {
    // The state starts at false and then targets show, so a bubble that is shown on first
    // composition fades in instead of appearing at once; remember keeps this state across
    // recompositions.
    val visibleState = remember { MutableTransitionState(false).apply { targetState = show } }
    // This is keyed on show, so the timer only restarts when show changes; setting true again
    // while it is already true does nothing.
    LaunchedEffect(show) {
       // A false value starts no timer; the bubble is only hidden by the timed steps below.
       if (!show) return@LaunchedEffect
        visibleState.targetState = true
        delay(2000) // Show for 2 seconds
        visibleState.targetState = false
        // Wait for fade out animation to complete (300ms)
        delay(300)
        // The caller should reset show to false here, because the effect only runs again when its
        // key changes back to true.
        onShowChange(false)
    }
    AnimatedVisibility(
        visibleState = visibleState,
        modifier = modifier,
        enter = fadeIn(tween(250)),
        exit = fadeOut(tween(250))
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = 20.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(AppColors.colorC.copy(0.95f))
                .padding(20.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
             // Without an icon the 8 dp spacer is still added, so the text keeps the same left
             // inset.
             if (icon!=null){
             appIcon(icon,Modifier.size(20.dp))
             }
            WidthSpacer(8.dp)
            // String and AnnotatedString each use their own Text overload so that AnnotatedString
            // styling is kept; any other type falls back to toString().
            when (message) {
                is String -> {
                    Text(
                        text = message,
                        style = AppTextStyles.base.copy(
                            color = AppColors.colora1,
                            fontSize = 14.sp
                        )
                    )
                }

                is AnnotatedString -> {
                    Text(
                        text = message,
                        style = AppTextStyles.base.copy(
                            color = AppColors.colora1,
                            fontSize = 14.sp
                        )
                    )
                }

                else -> {
                    Text(
                        text = message.toString(),
                        style = AppTextStyles.base.copy(
                            color = AppColors.colora1,
                            fontSize = 14.sp
                        )
                    )
                }
            }
        }
    }
}
