/*
 * Builds a result screen that plays a one-off Lottie animation and then reveals the rest of its
 * content in timed stages. ActionButtons drives the sequence. When its animation ends it sets
 * LoadingContent's toggleState, which fades in the close icon and the continue button and makes
 * ProgressBar shrink and raise its text. When its own shrink and upward move end, it sets
 * expanded, which fades in LabeledPanel. Every flag here only ever goes from false to true, so
 * each stage runs once while the screen stays in composition. The close icon and the continue
 * button report StepEvent.Close and StepEvent.Continue through onEvent.
 */
package app.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.airbnb.lottie.compose.rememberLottieComposition
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.R
import app.breath.lottiePlayer
import app.breath.AppIcon
import app.breath.ButtonLabel
import app.breath.GradientSubstringText
import app.breath.HorizontalSpace
import app.breath.StatusBarPadding
import app.breath.VerticalSpace
import app.breath.noRippleClickable
import app.breath.roundedShadow
import app.common.ScreenBackground
import app.goal.state.StepEvent
import app.goal.state.StageSmartGoalCompletionState
import app.theme.AppColors
import app.theme.AppTypography
import app.breath.safeClickable

/**
 * The columns inside the Box are all top-aligned and overlap, so each child's vertical position
 * comes from the top padding it animates, not from the Box.
 */
@Composable
fun LoadingContent(state: StageSmartGoalCompletionState, onEvent: (StepEvent) -> Unit) {
    // Set true by ActionButtons once its shrink ends, which opens LabeledPanel.
    val expanded = remember { mutableStateOf(false) }
    // Set true by ActionButtons as soon as its Lottie animation ends. This starts the fade below
    // and the text shrink in ProgressBar.
    val toggleState = remember { mutableStateOf(false) }
    // Shared opacity of the close bar and the continue button. It starts at 0, so neither shows
    // until toggleState turns true.
    val alpha = remember { Animatable(0f) }

    // Fade in the top bar and the bottom button once the intro animation has finished
    LaunchedEffect(toggleState.value) {
        if (toggleState.value) {
            alpha.animateTo(1f, animationSpec = tween(300, easing = LinearEasing))
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
    ) {
        ScreenBackground(alpha = 0.5f)

        Column(
            modifier = Modifier
                .graphicsLayer { this.alpha = alpha.value }
                .fillMaxWidth()
                .align(Alignment.TopStart)
        ) {
            StatusBarPadding()
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .padding(start = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                AppIcon(
                    painterResource(R.drawable.ic_close),
                    Modifier
                        .size(24.dp)
                        .alpha(0.5f)
                        .safeClickable { onEvent(StepEvent.Close) }
                )
            }
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.TopCenter),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            StatusBarPadding()
            // The callbacks fire in order: the first right after the animation plays, the second
            // 500 ms later when its upward move ends.
            ActionButtons(
                onFirstAction = { toggleState.value = true },
                onSecondAction = { expanded.value = true }
            )
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.TopCenter),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            ProgressBar(toggleState.value)
            // The same string is the format argument of the message and also the body passed to
            // LabeledPanel.
            val count = state.currentGoal.toString()
            // trimIndent strips common leading indentation and blank first and last lines that the
            // resource text may contain.
            val message = stringResource(R.string.result_message, count)
            LabeledPanel(Modifier, expanded.value, message.trimIndent(), count)
        }

        val buttonText = stringResource(R.string.continue_label)
        // Uses the same alpha as the close bar, so both fade in together over 300 ms.
        ButtonLabel(
            Modifier
                .graphicsLayer { this.alpha = alpha.value }
                .padding(horizontal = 20.dp)
                .padding(bottom = 88.dp)
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .height(56.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(AppColors.content)
                .noRippleClickable { onEvent(StepEvent.Continue) },
            buttonText,
            AppColors.surface,
            AppTypography.button.copy(fontSize = 18.sp)
        )
    }
}

/**
 * Shows two centred lines of text below the animation. Going by their use, alpha holds the title
 * font size in sp, width the base top padding in dp, and height the column's opacity.
 */
@Composable
private fun ProgressBar(visible: Boolean) {
    val height = remember { Animatable(0f) }
    val alpha = remember { Animatable(30f) }
    val scale = remember { Animatable(1f) }
    val width = remember { Animatable(56f) }

    // Runs once on entry, whatever the value of visible: it waits 300 ms, then fades the text in
    // over 300 ms.
    LaunchedEffect(Unit) {
        delay(300)
        height.animateTo(1f, animationSpec = tween(300, easing = LinearEasing))
    }

    // Shrink the title and move it up together with the animation above it
    LaunchedEffect(visible) {
        if (visible) {
            // The title font falls from 30 to 24 sp while padding and scale change in parallel.
            // All three run for 500 ms, the same length as the shrink in ActionButtons.
            launch { alpha.animateTo(24f, animationSpec = tween(500, easing = LinearEasing)) }
            launch { width.animateTo(20f, animationSpec = tween(500, easing = LinearEasing)) }
            launch { scale.animateTo(0.7f, animationSpec = tween(500, easing = LinearEasing)) }
        }
    }

    // Top padding is width plus 340 dp times scale. That gives 56 + 340 = 396 dp at rest and 20 +
    // 238 = 258 dp after the shrink, which follows the bottom of the ActionButtons box as it moves
    // from 406 to 265 dp.
    Column(
        modifier = Modifier
            .padding(top = width.value.dp + (340 * scale.value).dp)
            .fillMaxWidth()
            .graphicsLayer { this.alpha = height.value },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.result_title),
            style = AppTypography.title.copy(fontSize = alpha.value.sp, fontStyle = FontStyle.Normal),
            color = AppColors.content,
            textAlign = TextAlign.Center
        )
        VerticalSpace(8.dp)
        Text(
            text = stringResource(R.string.result_subtitle),
            style = AppTypography.body.copy(fontSize = 16.sp),
            color = AppColors.content.copy(alpha = 0.5f),
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Plays the result animation once, then shrinks it and moves it up, calling back to the caller at
 * two points in that sequence.
 */
@Composable
private fun ActionButtons(onFirstAction: () -> Unit = {}, onSecondAction: () -> Unit = {}) {
    // composition stays null until the raw resource has been parsed. The effect keyed on it
    // returns early at first and runs again once it loads.
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.result_animation))
    val lottieAnimatable = rememberLottieAnimatable()
    val scale = remember { Animatable(1f) }
    val topPadding = remember { Animatable(56f) }

    // Play the animation once, then shrink it and move it up
    LaunchedEffect(composition) {
        if (composition == null) return@LaunchedEffect
        // animate suspends until the single iteration completes, so onFirstAction fires only after
        // full playback.
        lottieAnimatable.animate(composition, iterations = 1)
        onFirstAction()
        // Scale and padding run as parallel children. onSecondAction waits only for the padding
        // animation, and both animations last 500 ms.
        launch { scale.animateTo(0.7f, animationSpec = tween(500, easing = LinearEasing)) }
        launch {
            topPadding.animateTo(20f, animationSpec = tween(500, easing = LinearEasing))
            onSecondAction()
        }
    }

    // The box measures 375 × 350 dp at scale 1 and 262.5 × 245 dp at 0.7.
    Box(
        modifier = Modifier
            .padding(top = topPadding.value.dp)
            .size(width = (375 * scale.value).dp, height = (350 * scale.value).dp),
        contentAlignment = Alignment.Center
    ) {
        // 1.0714285 equals 375 / 350, so the player keeps the box's proportions at every scale.
        // Progress is passed as a lambda, so it is read only when the lambda is called, not during
        // this composition.
        lottiePlayer(
            Modifier.aspectRatio(1.0714285f),
            composition,
            { lottieAnimatable.progress }
        )
    }
}

/**
 * Fades in a row holding a Lottie animation and a text bubble once open becomes true. The
 * animation's flag is set only after the 200 ms fade ends.
 */
@Composable
fun LabeledPanel(modifier: Modifier, open: Boolean, title: String, body: String = "") {
    val alpha = remember { Animatable(0f) }
    // Lags open by the length of the fade and is passed to PlayLottieAnimation.
    val toggle = remember { mutableStateOf(false) }

    // Nothing resets alpha or toggle if open goes back to false, so once shown, the panel stays
    // shown.
    LaunchedEffect(open) {
        if (open) {
            launch {
                alpha.animateTo(1f, animationSpec = tween(200, easing = LinearEasing))
                toggle.value = true
            }
        }
    }

    Row(
        modifier = modifier
            .graphicsLayer { this.alpha = alpha.value }
            .padding(top = 10.dp)
            .fillMaxWidth()
            .padding(horizontal = 20.dp)
    ) {
        PlayLottieAnimation(toggle.value)
        HorizontalSpace(10.dp)
        // weight(1f) gives the bubble all the width left after the animation and the 10 dp gap.
        // The four radii run top-start, top-end, bottom-end, bottom-start, so only the corner
        // beside the animation is tight at 4 dp, and the shadow gets the same radii.
        Box(
            modifier = Modifier
                .weight(1f)
                .padding(top = 20.dp)
                .roundedShadow(4.dp, 16.dp, 16.dp, 16.dp)
                .clip(RoundedCornerShape(4.dp, 16.dp, 16.dp, 16.dp))
                .background(AppColors.surface)
                .padding(horizontal = 16.dp, vertical = 12.dp)
        ) {
            // An empty body, which is the default, falls back to plain title text. Otherwise both
            // strings go to GradientSubstringText, with its vararg given no Float-Color pairs.
            if (body.isNotEmpty()) {
                GradientSubstringText(
                    title,
                    body,
                    *emptyList<Pair<Float, Color>>().toTypedArray(),
                    textStyle = AppTypography.body.copy(color = AppColors.content, fontSize = 16.sp),
                    spanStyle = SpanStyle(
                        fontSize = 14.sp,
                        color = AppColors.content.copy(alpha = 0.8f)
                    ),
                    gradientSpanStyle = SpanStyle(
                        fontWeight = FontWeight.Bold,
                        fontFamily = AppTypography.emphasis.fontFamily
                    )
                )
            } else {
                Text(
                    text = title,
                    modifier = Modifier,
                    style = AppTypography.body.copy(
                        fontSize = 16.sp,
                        color = AppColors.content.copy(alpha = 0.8f)
                    )
                )
            }
        }
    }
}
