/*
 * Plays a one-shot combo animation across a row of three progress bars and two icons, then calls
 * onFinished. Animatable values kept with remember drive every visual, and the composable reads
 * them during composition so each frame redraws from their current values. A LaunchedEffect runs a
 * suspending sequence that fills the bars and cross-fades the icons from inactive to active
 * images. The level chooses which icons fill the two slots and how far the sequence goes: THIRD
 * lights both icons and fills all three bars, while any other level stops after the first bar and
 * the first icon.
 */
package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.breath.ColumnWeightSpacer
import app.breath.HeightSpacer
import kotlinx.coroutines.delay
import androidx.compose.animation.core.LinearOutSlowInEasing
import app.attrs.DrawableIds
import app.attrs.ResourceIds
import app.theme.AppColors
import app.theme.AppTypography

/**
 * Tween lengths in milliseconds; pauseMillis is the gap that delay inserts between steps.
 */
private const val shortDuration = 250
private const val mediumDuration = 300
private const val longDuration = 300
private const val pauseMillis = 250L

/**
 * LinearOutSlowInEasing starts fast and slows down, so each fill or fade settles gently at its
 * target.
 */
private val easing = LinearOutSlowInEasing

@Composable
fun ComboCounterScreen(
    modifier: Modifier = Modifier,
    level: ProgressLevel = ProgressLevel.SECOND,
    onFinished: () -> Unit = {},
) {
    // Fill fractions for the three bars, left to right, from 0 (empty) to 1 (full).
    val scrimAlpha1 = remember { Animatable(0f) }
    val scrimAlpha2 = remember { Animatable(0f) }
    val scrimAlpha3 = remember { Animatable(0f) }

    // Icon sizes start at 60 and may grow to 100, which matches the 100 dp row height.
    val iconSizeA = remember { Animatable(60f) }
    // iconAlpha1 and iconAlpha3 start at 1, which shows the dim inactive image, and fall to 0 as
    // the active image takes over.
    val iconAlpha1 = remember { Animatable(1f) }
    val iconAlpha2 = remember { Animatable(0f) }

    val iconAlpha3 = remember { Animatable(1f) }
    val iconSizeB = remember { Animatable(60f) }
    val iconAlpha4 = remember { Animatable(0f) }

    // Keyed on level, so a new level cancels the running sequence and restarts it from the current
    // values. Each animateTo suspends until it finishes, so the steps run strictly in order.
    LaunchedEffect(level) {
        // THIRD trace: bar one fills in 250 ms, the first icon lights without growing, and bar two
        // fills. The second icon then grows and lights, and bar three fills in 200 ms. With five
        // 250 ms pauses, onFinished comes after about 3150 ms.
        if (level == ProgressLevel.THIRD) {
            scrimAlpha1.animateTo(1f, tween(shortDuration, easing = easing))
            delay(pauseMillis)
            iconAlpha1.animateTo(0f, tween(mediumDuration, easing = easing))
            delay(pauseMillis)
            scrimAlpha2.animateTo(1f, tween(shortDuration, easing = easing))
            delay(pauseMillis)
            iconSizeB.animateTo(100f, tween(longDuration, easing = easing))
            iconAlpha3.animateTo(0f, tween(mediumDuration, easing = easing))
            iconAlpha4.animateTo(1f, tween(mediumDuration, easing = easing))
            delay(pauseMillis)
            scrimAlpha3.animateTo(1f, tween(200, easing = easing))
            delay(pauseMillis)
            // Reached only when the whole sequence completes; a level change that cancels the
            // effect skips this call.
            onFinished()
        } else {
            // Other levels: bar one fills, then the first icon grows from 60 to 100 and lights.
            // onFinished follows after about 1650 ms, and bars two and three stay empty.
            scrimAlpha1.animateTo(1f, tween(shortDuration, easing = easing))
            delay(pauseMillis)
            iconSizeA.animateTo(100f, tween(longDuration, easing = easing))
            iconAlpha1.animateTo(0f, tween(mediumDuration, easing = easing))
            iconAlpha2.animateTo(1f, tween(mediumDuration, easing = easing))
            delay(pauseMillis)
            onFinished()
        }
    }

    Column(
        modifier = modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        ColumnWeightSpacer(280f)

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(100.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The bars share the width left over by the icons equally through weight(1f), so a
            // growing icon narrows all three bars.
            drawScrim(
                progress = scrimAlpha1.value,
                modifier = Modifier.weight(1f)
            )

            // The dp round trip hands the icon the same raw number, for example 60f.
            val sizeA = iconSizeA.value.dp
            // FIRST shows icon C then icon A; the other levels show A then B.
            if (level == ProgressLevel.FIRST) {
                drawFadingIconC(sizeA.value, iconAlpha1.value)
            } else {
                drawFadingIconA(sizeA.value, iconAlpha1.value)
            }

            drawScrim(progress = scrimAlpha2.value, modifier = Modifier.weight(1f))

            val sizeB = iconSizeB.value.dp
            if (level == ProgressLevel.FIRST) {
                drawFadingIconA(sizeB.value, iconAlpha3.value)
            } else {
                drawFadingIconB(sizeB.value, iconAlpha3.value)
            }

            drawScrim(progress = scrimAlpha3.value, modifier = Modifier.weight(1f))
        }

        HeightSpacer(29.dp)
        // The caption fades in as the highlighted icon lights up
        val targetAlpha =
            if (level == ProgressLevel.FIRST || level == ProgressLevel.SECOND) 1f - iconAlpha1.value
            else 1f - iconAlpha3.value
        // Under THIRD the caption waits for the second icon; for example, iconAlpha3 at 0.25 gives
        // the caption an alpha of 0.75.
        Text(
            stringResource(ResourceIds.comboCaption), modifier = Modifier
                .alpha(targetAlpha)
                .padding(horizontal = 20.dp),
            textAlign = TextAlign.Center,
            style = AppTypography.body.copy(fontSize = 22.sp)
        )
        ColumnWeightSpacer(384f)
    }
}

/**
 * Draws a 26 dp track tinted at 15% alpha with an accent fill across the progress fraction of its
 * width. For example, 0.5 fills half the track and 0 leaves only the track.
 */
@Composable
private fun drawScrim(
    progress: Float,
    modifier: Modifier = Modifier
) {
    val expansionHeight = 26.dp
    Box(
        modifier = modifier
            .height(expansionHeight)
            .background(Color(0xFF2A2D35).copy(alpha = 0.15f))
    ) {
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(progress)
                .background(AppColors.accent)
        )
    }
}


/**
 * Cross-fades two images of one icon: the inactive image at 0.3 times alphaValue, with the active
 * image over it at 1 minus alphaValue. At alphaValue 0.4 they draw at 0.12 and 0.6.
 */
@Composable
private fun drawFadingIconA(sizeDp: Float, alphaValue: Float) {
    Box(
        modifier = Modifier.size(sizeDp.dp),
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(DrawableIds.iconAInactive),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .alpha(0.3f * alphaValue)
        )
        val inverse = 1f - alphaValue
        // At alphaValue 1 the active image is left out of composition rather than drawn fully
        // transparent.
        if (inverse > 0f) {
            Image(
                painter = painterResource(DrawableIds.iconAActive),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .alpha(inverse)
            )
        }
    }
}

/**
 * Same cross-fade as drawFadingIconA, using the B drawables.
 */
@Composable
private fun drawFadingIconB(sizeDp: Float, alphaValue: Float) {
    Box(
        modifier = Modifier.size(sizeDp.dp),
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(DrawableIds.iconBInactive),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .alpha(0.3f * alphaValue)
        )
        val inverse = 1f - alphaValue
        if (inverse > 0f) {
            Image(
                painter = painterResource(DrawableIds.iconBActive),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .alpha(inverse)
            )
        }
    }
}

/**
 * Same cross-fade as drawFadingIconA, using the C drawables.
 */
@Composable
private fun drawFadingIconC(sizeDp: Float, alphaValue: Float) {
    Box(
        modifier = Modifier.size(sizeDp.dp),
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(DrawableIds.iconCInactive),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .alpha(0.3f * alphaValue)
        )
        val inverse = 1f - alphaValue
        if (inverse > 0f) {
            Image(
                painter = painterResource(DrawableIds.iconCActive),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .alpha(inverse)
            )
        }
    }
}
