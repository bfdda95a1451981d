/*
 * Builds an onboarding-style banner screen and a few helpers for it. Banner stacks an animated
 * progress bar, a header and an animated caption card in a full-size Box, passing the same enabled
 * flag to all three so they react together. Header fades in once enabled becomes true.
 * SelectionList wraps ValuePicker over a fixed range of values, and signResource picks an icon
 * from the sign of a number.
 */
package app.ui2

import app.attrs.DrawableIds
import app.attrs.StringDecoder
import app.breath.VerticalSpacer
import app.theme.AppColors
import app.theme.AppTypography
import app.wheelpicker.rememberWheelState
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch

@Composable
fun Banner(enabled: Boolean, iconX: Float, iconY: Float, bubbleX: Float, bubbleY: Float, bubbleWidth: Float, title: String, subtitle: String, label: String, caption: String) {
    // Box draws later children over earlier ones, so the caption card sits above the header and
    // the progress bar.
    Box(modifier = Modifier.fillMaxSize()) {
        AnimatedProgressBar(Modifier.align(Alignment.TopStart), enabled, iconX, iconY)
        Header(Modifier, enabled, label, caption)
        AnimatedCaptionCard(Modifier.align(Alignment.TopStart), title, subtitle, enabled, bubbleX, bubbleY, bubbleWidth)
    }
}

/**
 * Maps only the sign of index: for example, 3 gives increase, -2 gives decrease and 0 gives
 * unchanged.
 */
fun signResource(index: Int): Int =
    if (index > 0) DrawableIds.increase else if (index < 0) DrawableIds.decrease else DrawableIds.unchanged

@Composable
fun SelectionList(modifier: Modifier = Modifier, selected: Int, start: Int = 500, onSelect: (Int) -> Unit = {}) {
    // Values from start up to 40000 in steps of 500.
    val items by remember { mutableStateOf((start..40000 step 500).toList()) }
    // indexOf returns -1 when selected is not one of the generated values.
    val wheelState = rememberWheelState(items.indexOf(selected))
    // items.size < 3 is true only when start is above 39000; for example, start 39500 gives just
    // 39500 and 40000.
    ValuePicker(modifier, items, wheelState, items.size < 3) { onSelect(it) }
}

@Composable
fun Header(modifier: Modifier, enabled: Boolean, label: String, caption: String) {
    // Starts at 1, so alpha below is 0 and the header is invisible until it animates.
    val progress = remember { Animatable(1f) }
    // Animates progress to 0 when enabled is true, which fades the header alpha from 0 to 1.
    LaunchedEffect(enabled) {
        if (enabled) {
            launch { progress.animateTo(0f) }
        }
    }
    Column(
        modifier = modifier
            .fillMaxWidth()
            .offset(y = 217.dp)
            .graphicsLayer { alpha = 1f - progress.value },
    ) {
        Text(
            label.replace(StringDecoder.decode("", ""), ""),
            Modifier.fillMaxWidth().padding(horizontal = 20.dp),
            style = AppTypography.Headline.copy(color = AppColors.Text, fontSize = 22.sp, textAlign = TextAlign.Center),
            color = AppColors.Text,
        )
        VerticalSpacer(12.dp)
        // Caption text uses the same text color at half opacity.
        Text(
            caption,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
            style = AppTypography.Body.copy(
                color = AppColors.Text.copy(alpha = 0.5f),
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
            ),
        )
    }
}
