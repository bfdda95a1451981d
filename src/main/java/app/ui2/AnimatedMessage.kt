/*
 * Draws a chat-style message row with a small indicator on the left and a rounded bubble holding
 * the text, which slides up and fades in once animate turns true. Two Animatables drive the motion
 * through a graphicsLayer, and a finished flag, set when the slide ends, is passed to the
 * indicator. Optional callbacks report the indicator's size and the bubble's root position and
 * size, but only when a density is also given. A private helper passes a picker's selected item to
 * a callback and gives feedback on every call after the first.
 */
package app.ui2

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.breath.GradientSubstringText
import app.breath.roundedShadow
import app.feedback.performFeedback
import app.home.highlightGradient
import app.theme.AppColors
import app.theme.AppTypography
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun AnimatedMessage(
    modifier: Modifier,
    text: String,
    highlight: String = "",
    immediate: Boolean,
    animate: Boolean,
    onIndicatorPositioned: ((Dp, Dp) -> Unit)? = null,
    onBubblePositioned: ((Offset, Dp, Dp) -> Unit)? = null,
    density: Density? = null
) {
    // Vertical offset in dp, starting 10 below rest; the graphicsLayer turns it into pixels, so
    // 10f becomes 10.dp.toPx() and 0f means no shift.
    val slideOffset = remember { Animatable(10f) }
    val fade = remember { Animatable(0f) }
    var finished by remember { mutableStateOf(false) }

    // Keyed on animate, so the effect restarts whenever it changes; when it is false it returns at
    // once without resetting either Animatable, so a message already shown stays shown.
    LaunchedEffect(animate) {
        if (!animate) return@LaunchedEffect

        // Here the fade starts only after the slide has ended, so the total time is both default
        // animations added together.
        if (immediate) {
            // Slide in, then fade in, one after the other
            slideOffset.animateTo(0f)
            fade.animateTo(1f)
            finished = true
        } else {
            // Short pause, then slide and fade run side by side
            delay(300)
            // Both launches run in the effect's scope at the same time, and finished follows the
            // slide alone, so the indicator can switch before the fade completes.
            launch {
                slideOffset.animateTo(0f)
                finished = true
            }
            launch {
                fade.animateTo(1f)
            }
        }
    }

    Row(
        modifier = modifier
            .graphicsLayer {
                // Reading the Animatable values inside the layer block means each frame updates
                // only the layer, not the composition.
                translationY = slideOffset.value.dp.toPx()
                alpha = fade.value
            }
            .padding(top = 10.dp)
            .fillMaxWidth()
            .padding(horizontal = 20.dp)
    ) {
        Box(
            modifier = Modifier.then(
                if (onIndicatorPositioned != null && density != null) {
                    // The listener is attached only when both the callback and a density are
                    // present; the density turns the pixel size into dp.
                    Modifier.onGloballyPositioned { coordinates ->
                        with(density) {
                            onIndicatorPositioned(
                                coordinates.size.width.toDp(),
                                coordinates.size.height.toDp()
                            )
                        }
                    }
                } else {
                    Modifier
                }
            )
        ) {
            MessageIndicator(finished)
        }

        Box(
            modifier = Modifier
                .weight(1f)
                .then(
                    if (onBubblePositioned != null && density != null) {
                        // This sits before the 20 dp top padding, so the reported height includes
                        // that padding; the position is in root pixels, while width and height are
                        // in dp.
                        Modifier.onGloballyPositioned { coordinates ->
                            with(density) {
                                onBubblePositioned(
                                    coordinates.positionInRoot(),
                                    coordinates.size.width.toDp(),
                                    coordinates.size.height.toDp()
                                )
                            }
                        }
                    } else {
                        Modifier
                    }
                )
                .padding(top = 20.dp)
                .roundedShadow(4.dp, 16.dp, 16.dp, 16.dp)
                .clip(RoundedCornerShape(4.dp, 16.dp, 16.dp, 16.dp))
                .background(AppColors.MessageBackground)
                .padding(horizontal = 16.dp, vertical = 12.dp)
        ) {
            // In the highlight branch the base text is fully opaque and only the highlight span is
            // at 0.8 alpha; the plain branch draws the whole text at 0.8.
            if (highlight.isNotEmpty()) {
                GradientSubstringText(
                    text,
                    highlight,
                    *highlightGradient().toTypedArray(),
                    style = AppTypography.body.copy(
                        color = AppColors.MessageText,
                        fontSize = 14.sp
                    ),
                    highlightStyle = SpanStyle(
                        color = AppColors.MessageText.copy(alpha = 0.8f),
                        fontSize = 14.sp
                    )
                )
            } else {
                Text(
                    text = text,
                    modifier = Modifier,
                    style = AppTypography.body.copy(
                        color = AppColors.MessageText.copy(alpha = 0.8f),
                        fontSize = 14.sp
                    )
                )
            }
        }
    }
}

private fun <T> handleSelection(
    onSelect: (T) -> Unit,
    items: List<T>,
    pickerState: PickerState,
    context: Context?,
    feedbackReady: MutableState<Boolean>,
    index: Int,
    label: String
) {
    // The index is clamped into range, so with 5 items 7 becomes 4 and -1 becomes 0; with an empty
    // list the range 0..-1 is empty and coerceIn throws.
    onSelect(items[pickerState.selectedIndex.coerceIn(0, items.size - 1)])
    // The first selection gives no feedback; later ones do
    if (feedbackReady.value) {
        performFeedback(context!!)
    }
    // Set after the check, so the first call only arms feedback for the calls that follow.
    feedbackReady.value = true
}

private fun ignoreIndex(index: Int) = Unit
