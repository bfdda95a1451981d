/*
 * Builds an animated goal-completion screen in Compose whose parts appear in a fixed sequence.
 * renderDashboard owns two flags, expanded and visible, plus a shared fade value. renderActions
 * plays a Lottie animation once, then calls onCancel, which sets expanded, and after moving up
 * calls onSave, which sets visible. expanded makes renderPanel shrink and rise and fades in the
 * back row and bottom buttons, while visible fades in renderToggleRow. Taps on the back icon,
 * primary button and secondary link send BackEvent, SubmitEvent and SkipEvent through onEvent.
 */
package app.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.ui2.ActionButton
import app.breath.HorizontalSpacer
import app.breath.IconImage
import app.breath.LottieView
import app.breath.StatusBarSpacer
import app.breath.VerticalSpacer
import app.breath.roundedShadow
import app.breath.ButtonLabel
import app.breath.noRippleClickable
import app.common.ScreenBackground
import app.goal.state.FinalSmartGoalCompletionState
import app.goal.state.GoalEvent2 as GoalEvents
import app.theme.AppColors
import app.theme.AppTypography
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.airbnb.lottie.compose.rememberLottieComposition
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun renderToggleRow(
    modifier: Modifier,
    visible: Boolean,
    label: String,
) {
    // Despite its name, scale is used only as the row's alpha, so it starts at 0 and the row stays
    // invisible until visible turns true.
    val scale = remember {
        Animatable(0f)
    }
    var expanded by remember {
        mutableStateOf(value = false)
    }
    // The effect restarts whenever visible changes, but a false value does nothing and scale is
    // never reset, so a row that has appeared stays opaque.
    LaunchedEffect(visible) {
        if (visible) {
            launch {
                scale.animateTo(1f, tween(200, easing = LinearOutSlowInEasing))
                // expanded is set only after the 200 ms fade has finished, so PlayLottieAnimation
                // receives true once the row is fully shown.
                expanded = true
            }
        }
    }
    Row(
        modifier = modifier
            .graphicsLayer {
                alpha = scale.value
            }
            .padding(top = 10.dp)
            .fillMaxWidth()
            .padding(horizontal = 20.dp)
    ) {
        PlayLottieAnimation(expanded)
        HorizontalSpacer(10.dp)
        // weight(1f) gives the bubble the width left after the animation and spacer, and the
        // shadow uses the same corner radii as the clip so the shadow follows the bubble's
        // outline.
        Box(
            modifier = Modifier
                .padding(top = 20.dp)
                .weight(1f)
                .roundedShadow(4.dp, 16.dp, 16.dp, 16.dp)
                .clip(RoundedCornerShape(4.dp, 16.dp, 16.dp, 16.dp))
                .background(AppColors.surface)
                .padding(horizontal = 16.dp, vertical = 12.dp)
        ) {
            Text(
                text = label,
                modifier = Modifier,
                style = AppTypography.body.copy(
                    color = AppColors.onSurface.copy(alpha = 0.8f),
                    fontSize = 16.sp
                )
            )
        }
    }
}

@Composable
private fun renderPanel(
    visible: Boolean,
) {
    // This value only fades the panel in, 300 ms after the panel first enters composition,
    // whatever visible is.
    val scale = remember {
        Animatable(0f)
    }
    // height is the title's font size in sp, which shrinks from 30 to 24.
    val height = remember {
        Animatable(30f)
    }
    val alpha = remember {
        Animatable(1f)
    }
    // size starts at 56 and ends at 20 and is used only in the column's top padding.
    val size = remember {
        Animatable(60f - 4f)
    }

    LaunchedEffect(Unit) {
        delay(300)
        scale.animateTo(1f, tween(300, easing = LinearOutSlowInEasing))
    }
    // The three animations run in separate coroutines, so they start and finish together over 500
    // ms.
    LaunchedEffect(visible) {
        if (visible) {
            launch {
                height.animateTo(24f, tween(500, easing = LinearOutSlowInEasing))
            }
            launch {
                size.animateTo(20f, tween(500, easing = LinearOutSlowInEasing))
            }
            launch {
                alpha.animateTo(0.7f, tween(500, easing = LinearOutSlowInEasing))
            }
        }
    }

    // The top padding is size plus 320 times alpha, so it moves from 56 + 320 × 1 = 376 dp to 20 +
    // 320 × 0.7 = 244 dp, raising the panel by 132 dp. alpha is never used as drawing alpha.
    Column(
        modifier = Modifier
            .padding(top = size.value.dp + (320 * alpha.value).dp)
            .fillMaxWidth()
            .graphicsLayer {
                // this.alpha is needed here because the local alpha Animatable hides the layer's
                // own alpha property.
                this.alpha = scale.value
            },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.goal_panel_title),
            style = AppTypography.title.copy(
                fontSize = height.value.sp,
                fontStyle = FontStyle.Italic
            ),
            color = AppColors.onSurface,
            textAlign = TextAlign.Center
        )
        VerticalSpacer(8.dp)
        Text(
            text = stringResource(R.string.goal_panel_subtitle),
            style = AppTypography.body.copy(fontSize = 16.sp),
            color = AppColors.onSurface.copy(alpha = 0.5f),
            textAlign = TextAlign.Center
        )
    }
}

@Composable
private fun renderActions(
    onCancel: () -> Unit = {},
    onSave: () -> Unit = {}
) {
    // composition is null until the raw resource has loaded.
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.goal_animation))
    val animatable = rememberLottieAnimatable()
    val scale = remember {
        Animatable(1f)
    }
    val topPadding = remember {
        Animatable(56f)
    }
    // Plays the animation once, then shrinks it and moves it up
    LaunchedEffect(composition) {
        // This returns early while the composition is still loading. The effect is keyed on
        // composition, so it runs again once loading is done.
        if (composition == null) return@LaunchedEffect
        animatable.animate(composition, iterations = 1)
        // onCancel fires as soon as the single playback ends, before the shrink starts, so the
        // caller's first stage overlaps the shrink.
        onCancel()
        launch {
            scale.animateTo(0.7f, tween(500, easing = LinearOutSlowInEasing))
        }
        launch {
            topPadding.animateTo(20f, tween(500, easing = LinearOutSlowInEasing))
            // onSave is called only after the upward move finishes, about 500 ms after onCancel.
            // If the effect is cancelled first, onSave is never called.
            onSave()
        }
    }
    // The box starts at 375 × 350 dp and ends at 0.7 of that, 262.5 × 245 dp, while its top
    // padding drops from 56 to 20 dp.
    Box(
        modifier = Modifier
            .padding(top = topPadding.value.dp)
            .size((375 * scale.value).dp, (350 * scale.value).dp),
        contentAlignment = Alignment.Center
    ) {
        // 1.0714285 equals 375 / 350, the box's own ratio. Progress is passed as a lambda, so the
        // current value is read on each call rather than captured once.
        LottieView(
            Modifier.aspectRatio(1.0714285f),
            composition,
            { animatable.progress }
        )
    }
}

@Composable
fun renderDashboard(
    state: FinalSmartGoalCompletionState,
    onEvent: (GoalEvents) -> Unit,
) {
    // Both flags are set only by renderActions' callbacks and are never reset, so the sequence
    // runs forward once.
    var visible by remember {
        mutableStateOf(value = false)
    }
    var expanded by remember {
        mutableStateOf(value = false)
    }
    val fade = remember {
        Animatable(0f)
    }
    // One fade value drives both the top back-button row and the bottom action column, so both
    // stay hidden until expanded turns true and then appear together over 300 ms.
    LaunchedEffect(expanded) {
        if (expanded) {
            fade.animateTo(1f, tween(300, easing = LinearOutSlowInEasing))
        }
    }
    // The columns overlap inside this Box, and later children draw above earlier ones. Each column
    // starts with a status-bar spacer, so its content sits below the status bar.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
    ) {
        ScreenBackground(alpha = 0.5f)
        Column(
            modifier = Modifier
                .graphicsLayer {
                    alpha = fade.value
                }
                .fillMaxWidth()
                .align(Alignment.TopStart)
        ) {
            StatusBarSpacer()
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .padding(start = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconImage(
                    painterResource(R.drawable.ic_back),
                    Modifier
                        .size(24.dp)
                        .alpha(0.5f)
                        .clickable {
                            // Tapping the half-transparent back icon only forwards BackEvent and
                            // has no other effect here.
                            onEvent(GoalEvents.BackEvent)
                        }
                )
            }
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.TopCenter),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            StatusBarSpacer()
            renderActions(
                onCancel = {
                    expanded = true
                },
                onSave = {
                    visible = true
                }
            )
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.TopCenter),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            StatusBarSpacer()
            // renderPanel receives expanded, not visible, so the panel shrinks as soon as the
            // Lottie playback ends. Its large top padding also pushes the toggle row below it
            // further down.
            renderPanel(
                visible = expanded
            )
            renderToggleRow(
                modifier = Modifier,
                visible = visible,
                label = stringResource(R.string.goal_toggle_label)
            )
        }
        Column(
            modifier = Modifier
                .graphicsLayer {
                    alpha = fade.value
                }
                .padding(horizontal = 20.dp)
                .padding(bottom = 60.dp)
                .align(Alignment.BottomCenter)
                .fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            ButtonLabel(
                text = stringResource(R.string.goal_primary_action),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(AppColors.onSurface)
                    .noRippleClickable(onClick = {
                        onEvent(GoalEvents.SubmitEvent)
                    }),
                style = AppTypography.button.copy(fontSize = 18.sp),
                color = AppColors.surface
            )
            VerticalSpacer(12.dp)
            Text(
                text = stringResource(R.string.goal_secondary_action),
                style = AppTypography.caption.copy(
                    fontSize = 14.sp,
                    textDecoration = TextDecoration.Underline
                ),
                color = AppColors.onSurface.copy(alpha = 0.5f),
                modifier = Modifier.clickable {
                    // The underlined secondary text sends SkipEvent.
                    onEvent(GoalEvents.SkipEvent)
                }
            )
        }
    }
}
