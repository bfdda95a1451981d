package app.ui2

import app.breath.PrimaryButton
import ui.autosize.AutoSizeText
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import bb.widthBreakpointPx
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.compose.LottieAnimatable
import com.airbnb.lottie.compose.LottieCompositionResult
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.airbnb.lottie.compose.rememberLottieComposition
import app.util.pxToDp
import app.attrs.R
import app.attrs.StringDecoder
import kotlinx.coroutines.delay
import app.home.CellText
import app.breath.LottieContent
import app.breath.VerticalSpacer
import app.breath.WeightedSpacer
import app.breath.baseStyle
import app.theme.AppColors
import app.theme.AppTypography
import app.goal.state.SmartStepGoalState
import app.goal.state.UiState

@Composable
fun pagerContent(state: SmartStepGoalState, onClick: (UiState) -> Unit) {
    val fadeAlpha = remember { Animatable(0f) }
    val isLoaded = remember(state.current, state.target) { mutableStateOf(state.current == state.target) }
    LaunchedEffect(readBoolState(isLoaded)) {
        if (isStateChecked(isLoaded)) {
            fadeAlpha.snapTo(1f)
        } else {
            delay(300L)
            fadeAlpha.animateTo(1f, tween(300))
        }
    }
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        WeightedSpacer(30f)
        ScreenTitle(
            Modifier.graphicsLayer { applyAlpha(fadeAlpha, this) },
            stringResource(R.string.goal_title)
        )
        ScreenSubtitle(
            Modifier,
            stringResource(R.string.goal_subtitle, StringDecoder.decode("", "")),
            isComplete = readBoolState(isLoaded),
            isHighlighted = state.current == 2
        )
        VerticalSpacer(10.dp)
        animatedPageSection(Modifier.weight(415f).fillMaxWidth(), state)
        VerticalSpacer(10.dp)
        Column(
            modifier = Modifier.graphicsLayer { applyRotation(fadeAlpha, this) }.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.goal_description),
                modifier = Modifier
                    .padding(horizontal = 20.dp)
                    .graphicsLayer { applyElevation(fadeAlpha, this) },
                textAlign = TextAlign.Center,
                style = AppTypography.body.copy(
                    color = AppColors.textPrimary.copy(alpha = 0.5f),
                    fontSize = 13.sp
                )
            )
            VerticalSpacer(30.dp)
            PrimaryButton(
                Modifier,
                { notifyPageClick(onClick) },
                textRes = R.string.primary_button,
                enabled = true
            )
            VerticalSpacer(12.dp)
            Text(
                text = stringResource(R.string.secondary_action),
                modifier = Modifier
                    .graphicsLayer { applyFadeIn(fadeAlpha, this) }
                    .clickable { notifyLinkClick(onClick) },
                textAlign = TextAlign.Center,
                style = AppTypography.body.copy(
                    color = AppColors.textPrimary.copy(alpha = 0.5f),
                    fontSize = 14.sp,
                    textDecoration = TextDecoration.Underline
                )
            )
        }
        WeightedSpacer(30f)
    }
}

private fun getPagerState(state: LottieCompositionResult): LottieComposition? = readPagerState(state)

private fun readPagerState(state: LottieCompositionResult): LottieComposition? = state.value

private fun readIntState(state: MutableState<Int>): Int = state.value

private fun writeIntState(state: MutableState<Int>, value: Int) {
    state.value = value
}

private fun readDpState(state: MutableState<Dp>): Dp = state.value

private fun isStateChecked(state: MutableState<Boolean>): Boolean = readBoolState(state)

private fun readBoolState(state: MutableState<Boolean>): Boolean = state.value

private fun currentOffset(animatable: LottieAnimatable): Float = animatable.progress

private fun notifyPageClick(onClick: (UiState) -> Unit) {
    onClick(UiState.Loaded)
}

private fun notifyLinkClick(onClick: (UiState) -> Unit) {
    onClick(UiState.Dismissed)
}

private fun applyElevation(animatable: Animatable<Float, AnimationVector1D>, scope: GraphicsLayerScope) {
    scope.alpha = animatable.value
}

private fun applyAlpha(animatable: Animatable<Float, AnimationVector1D>, scope: GraphicsLayerScope) {
    scope.alpha = animatable.value
}

private fun applyRotation(animatable: Animatable<Float, AnimationVector1D>, scope: GraphicsLayerScope) {
    scope.alpha = animatable.value
}

private fun applyFadeOut(animatable: Animatable<Float, AnimationVector1D>, scope: GraphicsLayerScope) {
    scope.alpha = animatable.value
}

private fun applyFadeIn(animatable: Animatable<Float, AnimationVector1D>, scope: GraphicsLayerScope) {
    scope.alpha = animatable.value
}

private fun updateWidth(state: MutableState<Int>, size: IntSize) {
    writeIntState(state, size.width)
}

@Composable
private fun animatedPageSection(modifier: Modifier, state: SmartStepGoalState) {
    val widthBreakpoint = widthBreakpointPx(LocalContext.current)
    val density = LocalDensity.current
    val pages = remember {
        mutableStateOf(0)
    }
    // Horizontal inset of the overlay row, proportional to the measured width
    val cardElevation = remember(
        readIntState(pages)
    ) {
        mutableStateOf(with(density) { (readIntState(pages) * 0.075f).toDp() })
    }
    val compositionResult = rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.goal_animation))
    val animatable = rememberLottieAnimatable()
    val flipped = state.current < state.target

    // Lottie animation
    LaunchedEffect(readPagerState(compositionResult), state.current, flipped) {
        if (getPagerState(compositionResult) != null && state.current == 2) {
            if (!flipped) {
                animatable.animate(getPagerState(compositionResult), iterations = 1)
            } else {
                animatable.snapTo(getPagerState(compositionResult), progress = 1f)
            }
        }
    }

    val animatedAlpha = remember {
        Animatable(0f)
    }
    LaunchedEffect(state.current, flipped) {
        if (state.current == 2) {
            if (flipped) {
                animatedAlpha.snapTo(1f)
            } else {
                delay(300L)
                animatedAlpha.animateTo(1f, tween(200, easing = LinearEasing))
            }
        }
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center
    ) {
        Box(
            modifier = Modifier.fillMaxWidth()
        ) {
            LottieContent(
                Modifier
                    .baseStyle()
                    .padding(bottom = 18.dp)
                    .aspectRatio(1.3297873f)
                    .onSizeChanged { size -> updateWidth(pages, size) },
                animatable.composition,
                { currentOffset(animatable) }
            )
            Row(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .graphicsLayer { applyFadeOut(animatedAlpha, this) }
                    .width(pxToDp(readIntState(pages)))
                    .padding(
                        start = if (readIntState(pages) >= widthBreakpoint) readDpState(cardElevation) else 0.dp,
                        end = readDpState(cardElevation)
                    ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                labelText(
                    Modifier.weight(if (readIntState(pages) >= widthBreakpoint) 1.2f else 1.5f),
                    stringResource(R.string.table_label)
                )
                labelText(Modifier.weight(1f), StringDecoder.decode("", ""))
                labelText(Modifier.weight(1f), StringDecoder.decode("", ""))
                labelText(Modifier.weight(1f), StringDecoder.decode("", ""))
                CellText(
                    StringDecoder.decode("", ""),
                    AppTypography.body.copy(fontSize = 13.sp),
                    Modifier.weight(1f)
                )
            }
        }
    }
}

@Composable
private fun labelText(modifier: Modifier, text: String) {
    Box(modifier = modifier) {
        AutoSizeText(
            text = text,
            modifier = modifier,
            maxLines = 1,
            style = AppTypography.body.copy(
                color = AppColors.textPrimary.copy(alpha = 0.5f),
                fontSize = 13.sp
            )
        )
    }
}
