/*
 * Builds the step-goal dialog screen in Jetpack Compose: a title, a subtitle, an info row of two
 * icon-and-text columns joined by a drawn curve, an illustration overlaid with four text labels,
 * and a button. DialogContent keeps five Animatable alphas and one LaunchedEffect drives them,
 * either snapping them all to 1 or fading them in one after another. The title, subtitle, info
 * row, illustration and button all read backgroundAlpha, while each label reads its own row alpha.
 * TextLabel and Curve are private pieces used only by DialogContent.
 */
package app.ui2

import ui.autosize.AutoSizeText
import ui.autosize.AutoSizeConfig
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.attrs.R
import kotlinx.coroutines.delay
import app.home.gradientBackground
import app.home.gradientBorder
import app.home.gradientColorStops
import app.breath.SpacerHeight
import app.breath.WeightedSpacer
import app.breath.themed
import app.theme.AppColors
import app.theme.AppTypography
import app.goal.state.SmartStepGoalState
import app.goal.state.UiState

/**
 * Draws a pill-shaped white label, at most 170dp wide, whose text shrinks to fit within two lines.
 */
@Composable
private fun TextLabel(
    modifier: Modifier = Modifier,
    text: String
) {
    Box(
        modifier = modifier
            .widthIn(max = 170.dp)
            .clip(RoundedCornerShape(25.dp))
            .background(Color.White),
        contentAlignment = Alignment.Center
    ) {
        // Both overlays use matchParentSize, so they take the size that the padded text gives the
        // Box; the 25.dp here matches the clip radius of the pill.
        Box(Modifier.matchParentSize().alpha(0.1f).gradientBorder(1.265.dp, 25.dp))
        Box(Modifier.matchParentSize().alpha(0.04f).gradientBackground())
        AutoSizeText(
            text,
            Modifier.padding(horizontal = 24.dp, vertical = 10.dp),
            textAlign = TextAlign.Center,
            maxLines = 2,
            style = AppTypography.base.copy(color = AppColors.text.copy(alpha = 0.9f), fontSize = 14.sp),
            sizeConfig = AutoSizeConfig()
        )
    }
}

/**
 * Renders the dialog page and reports UiState.Loading through onResult when the button is pressed.
 */
@Composable
fun DialogContent(
    dialog: SmartStepGoalState,
    onResult: (UiState) -> Unit
) {
    val context = LocalContext.current
    var screenHeight = context.resources.displayMetrics.heightPixels

    val backgroundAlpha = remember { Animatable(0f) }
    // This is true only when pageIndex equals previousPageIndex, and it is recomputed only when
    // one of those two keys changes, so a page shown again without a page change skips the
    // entrance animation.
    val isFocused by remember(dialog.pageIndex, dialog.previousPageIndex) {
        mutableStateOf(dialog.pageIndex == dialog.previousPageIndex)
    }
    val rowOneAlpha = remember { Animatable(0f) }
    val rowTwoAlpha = remember { Animatable(0f) }
    val rowThreeAlpha = remember { Animatable(0f) }
    val buttonAlpha = remember { Animatable(0f) }

    // The effect restarts whenever isFocused flips, and each animateTo suspends until it finishes,
    // so the steps run in sequence rather than together.
    LaunchedEffect(isFocused) {
        if (isFocused) {
            // Show everything at once
            backgroundAlpha.snapTo(1f)
            rowOneAlpha.snapTo(1f)
            rowTwoAlpha.snapTo(1f)
            rowThreeAlpha.snapTo(1f)
            buttonAlpha.snapTo(1f)
        } else {
            // Fade the parts in one after another
            delay(300)
            // The full sequence takes 300 + 300 + 4 × 240 = 1560 ms before the last label is fully
            // visible.
            backgroundAlpha.animateTo(1f, tween(300, easing = LinearOutSlowInEasing))
            rowOneAlpha.animateTo(1f, tween(240, easing = LinearOutSlowInEasing))
            rowTwoAlpha.animateTo(1f, tween(240, easing = LinearOutSlowInEasing))
            rowThreeAlpha.animateTo(1f, tween(240, easing = LinearOutSlowInEasing))
            buttonAlpha.animateTo(1f, tween(240, easing = LinearOutSlowInEasing))
        }
    }

    // The WeightedSpacers and the 390-weight illustration box divide the leftover height in
    // proportion (30, 43, 20, 390), so the layout stretches with the screen instead of using fixed
    // gaps.
    Column(modifier = Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
        WeightedSpacer(30f)
        StepGoalTitle(
            Modifier.graphicsLayer { alpha = backgroundAlpha.value },
            stringResource(R.string.step_goal_title)
        )
        SpacerHeight(12.dp)
        StepGoalSubtitle(
            Modifier.padding(horizontal = 20.dp).graphicsLayer { alpha = backgroundAlpha.value },
            stringResource(R.string.step_goal_subtitle)
        )
        WeightedSpacer(43f)
        Row(
            modifier = Modifier
                .graphicsLayer { alpha = backgroundAlpha.value }
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
        ) {
            // The 20dp top padding lines the first icon up with the Curve, which has the same top
            // padding.
            Column(modifier = Modifier.padding(top = 20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                Image(
                    painterResource(R.drawable.step_goal_info_first),
                    contentDescription = null,
                    modifier = Modifier.size(48.dp)
                )
                SpacerHeight(5.dp)
                AutoSizeText(
                    stringResource(R.string.step_goal_info_first),
                    Modifier.width(80.dp),
                    textAlign = TextAlign.Center,
                    maxLines = 2,
                    style = AppTypography.base.copy(color = AppColors.text, fontSize = 12.sp),
                    sizeConfig = AutoSizeConfig()
                )
            }
            // weight(1f) lets the curve fill whatever width is left between the two 80dp text
            // columns.
            Curve(
                Modifier.themed()
                    .padding(start = 10.dp, top = 20.dp, end = 10.dp)
                    .weight(1f)
                    .height(37.dp)
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Image(
                        painterResource(R.drawable.step_goal_info_second),
                        contentDescription = null,
                        modifier = Modifier.size(48.dp)
                    )
                    SpacerHeight(6.dp)
                    AutoSizeText(
                        stringResource(R.string.step_goal_info_second),
                        Modifier.width(80.dp),
                        textAlign = TextAlign.Center,
                        maxLines = 2,
                        style = AppTypography.base.copy(color = AppColors.text, fontSize = 12.sp),
                        sizeConfig = AutoSizeConfig()
                    )
                }
            }
        }
        WeightedSpacer(20f)
        // The alternate illustration is chosen only when gender equals exactly 2, and every other
        // value gets the default drawable.
        val imageRes = if (dialog.gender == 2) R.drawable.step_goal_illustration_type_two else R.drawable.step_goal_illustration
        Box(modifier = Modifier.weight(390f).fillMaxWidth()) {
            // The aspect ratio 0.64705884 equals 220 / 340, the same ratio as the width and height
            // caps, so both limits can be met together. The image sits at the bottom-right corner
            // of the box, under the label column.
            Image(
                painterResource(imageRes),
                contentDescription = null,
                modifier = Modifier
                    .graphicsLayer { alpha = backgroundAlpha.value }
                    .widthIn(max = 220.dp)
                    .heightIn(max = 340.dp)
                    .aspectRatio(0.64705884f)
                    .align(Alignment.BottomEnd)
            )
            // The labels are drawn after the image, so they sit over it, and they alternate
            // between 55dp and 25dp start padding to stagger them.
            Column(modifier = Modifier.fillMaxSize()) {
                WeightedSpacer(48f)
                // The top label fades with buttonAlpha and the bottom one with rowOneAlpha, so the
                // labels appear from the bottom up. Here .alpha reads the value during
                // composition, while the graphicsLayer lambdas elsewhere read it when drawing.
                TextLabel(
                    Modifier.padding(start = 55.dp).alpha(buttonAlpha.value),
                    stringResource(R.string.step_goal_label_first)
                )
                WeightedSpacer(26f)
                TextLabel(
                    Modifier.padding(start = 25.dp).alpha(rowThreeAlpha.value),
                    stringResource(R.string.step_goal_label_second)
                )
                WeightedSpacer(26f)
                TextLabel(
                    Modifier.padding(start = 55.dp).alpha(rowTwoAlpha.value),
                    stringResource(R.string.step_goal_label_third)
                )
                WeightedSpacer(26f)
                TextLabel(
                    Modifier.padding(start = 25.dp).alpha(rowOneAlpha.value),
                    stringResource(R.string.step_goal_label_fourth)
                )
                WeightedSpacer(100f)
            }
        }
        // The button fades with backgroundAlpha, so it shows before any label finishes.
        StepGoalButton(
            Modifier.graphicsLayer { alpha = backgroundAlpha.value },
            { onResult(UiState.Loading) }
        )
        SpacerHeight(24.dp)
    }
}

/**
 * Draws one S-shaped stroke that rises from left to right inside whatever bounds the modifier
 * gives it.
 */
@Composable
private fun Curve(
    modifier: Modifier = Modifier
) {
    Box(modifier.drawBehind {
        val width = size.width
        val height = size.height
        val path = Path()
        // The path starts at the left edge, 80% of the way down; with the 37dp height used above,
        // that is y = 29.6dp.
        path.moveTo(0f, height * 0.8f)
        // The control points sit at 45% and 55% of the width, at the start and end heights, which
        // keeps both ends flat. The path ends at the right edge, 20% of the way down, which is
        // 7.4dp at a height of 37dp.
        path.cubicTo(width * 0.45f, height * 0.8f, width * 0.55f, height * 0.2f, width, height * 0.2f)
        // The gradient runs from the bottom-left to the top-right corner, following the curve's
        // rise, and the 6dp round-capped stroke gives the line soft ends.
        drawPath(
            path,
            Brush.linearGradient(
                *gradientColorStops().toTypedArray(),
                start = Offset(0f, height),
                end = Offset(width, 0f)
            ),
            style = Stroke(width = 6.dp.toPx(), cap = StrokeCap.Round)
        )
    })
}
