/*
 * Shows a rounded caption card that, once `isActive` is true, scales and fades in from a fixed
 * start position, holds there, and then moves and resizes to a target. Eight `Animatable` values
 * drive the card's geometry and text styling, all started together from one `LaunchedEffect`. The
 * placement animations share one tween with a 7050 ms delay, so they start together and finish
 * together. The text is drawn twice: an invisible copy and a visible copy that only appears once
 * the effect has set `showCopy`.
 */
package app.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.home.highlightGradient
import app.breath.roundedShadow
import app.util.screenWidthPx
import app.theme.AppColors
import app.theme.AppFonts
import app.theme.AppTypography
import app.util.pxToDp
import kotlinx.coroutines.launch

/**
 * `targetX`, `targetY` and `targetWidth` are read as dp values, because the modifier chain
 * converts them with `.dp`. While `isActive` is false, nothing animates and the card stays at
 * scale 0.
 */
@Composable
fun AnimatedCaptionCard(
    modifier: Modifier,
    text: String,
    title: String,
    isActive: Boolean,
    targetX: Float,
    targetY: Float,
    targetWidth: Float
) {
    val context = LocalContext.current
    // For example, on a 360 dp wide screen, `startWidth` is 296 and `startX` is 32.
    val screenWidth = pxToDp(screenWidthPx(context)).value
    val startWidth = screenWidth - 64
    // Centers the card horizontally at its starting width.
    val startX = (screenWidth - startWidth) / 2.0f

    // `remember` keeps these across recompositions, so each animation continues from its current
    // value instead of restarting.
    val offsetX = remember { Animatable(startX) }
    val offsetY = remember { Animatable(217.0f) }
    val cardWidth = remember { Animatable(startWidth) }
    val cardAlpha = remember { Animatable(0.2f) }
    val cardScale = remember { Animatable(0.0f) }
    val titleSize = remember { Animatable(16.0f) }
    val textAlpha = remember { Animatable(1.0f) }
    val weight = remember { Animatable(700.0f) }
    var showCopy by remember { mutableStateOf(false) }

    // Only `isActive`, `targetX` and `targetY` restart this effect, so a change to `targetWidth`
    // alone does not restart it.
    LaunchedEffect(isActive, targetX, targetY) {
        if (isActive) {
            launch { showCopy = true }
            // Scale and alpha use the default spec with no delay, so the card appears immediately.
            launch { cardScale.animateTo(1.0f) }
            launch { cardAlpha.animateTo(1.0f) }
            // Shared spec for the move into the target position once the intro has been shown.
            val spec = tween<Float>(durationMillis = 360, delayMillis = 7050, easing = FastOutSlowInEasing)
            // All six run concurrently on `spec`: they start at 7050 ms and end at 7410 ms, with
            // the weight going from 700 to 500.
            launch { titleSize.animateTo(14.0f, spec) }
            launch { textAlpha.animateTo(0.6f, spec) }
            launch { weight.animateTo(500.0f, spec) }
            launch { offsetX.animateTo(targetX, spec) }
            launch { cardWidth.animateTo(targetWidth, spec) }
            launch { offsetY.animateTo(targetY, spec) }
        }
    }

    // `width` comes before `offset`, so the box is sized first and then shifted.
    Box(
        modifier = modifier
            .width(cardWidth.value.dp)
            .offset(offsetX.value.dp, offsetY.value.dp)
            .graphicsLayer {
                // Reading the values inside `graphicsLayer` applies them in the layer block. Scale
                // 0 makes the card invisible whatever its alpha is.
                alpha = cardAlpha.value
                scaleX = cardScale.value
                scaleY = cardScale.value
            }
            .roundedShadow(4.dp, 16.dp, 16.dp, 16.dp)
            .clip(RoundedCornerShape(4.dp, 16.dp, 16.dp, 16.dp))
            .background(AppColors.cardBackground)
            .padding(horizontal = 16.dp, vertical = 12.dp)
    ) {
        // Invisible copy that reserves the card's size before the visible text appears.
        HighlightText(
            Modifier.alpha(0.0f),
            title.trim(),
            text,
            highlightGradient().toTypedArray(),
            AppTypography.body.copy(color = AppColors.textPrimary, fontSize = titleSize.value.sp),
            isActive,
            630L,
            SpanStyle(
                color = AppColors.textPrimary.copy(alpha = textAlpha.value),
                fontWeight = AppFonts.weight(weight.value - 200),
                fontFamily = AppFonts.family(weight.value - 200)
            ),
            SpanStyle(
                fontWeight = AppFonts.weight(weight.value),
                fontFamily = AppFonts.family(weight.value)
            ),
            {}
        )
        // The visible copy gets the same arguments as the hidden one. Its body span uses `weight -
        // 200`, which animates from 500 to 300, while the other span follows `weight` itself.
        if (showCopy) {
            HighlightText(
                Modifier,
                title.trim(),
                text,
                highlightGradient().toTypedArray(),
                AppTypography.body.copy(color = AppColors.textPrimary, fontSize = titleSize.value.sp),
                isActive,
                630L,
                SpanStyle(
                    color = AppColors.textPrimary.copy(alpha = textAlpha.value),
                    fontWeight = AppFonts.weight(weight.value - 200),
                    fontFamily = AppFonts.family(weight.value - 200)
                ),
                SpanStyle(
                    fontWeight = AppFonts.weight(weight.value),
                    fontFamily = AppFonts.family(weight.value)
                ),
                {}
            )
        }
    }
}
