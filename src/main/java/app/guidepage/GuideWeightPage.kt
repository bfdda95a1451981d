/*
 * Shows the weight step of the guide, where the user picks a body weight on a horizontal ruler and
 * switches between kg and lbs. The stored weight from GuideState is converted into the selected
 * unit, drawn on the Ruler, and echoed beside the indicator line as the ruler moves. When
 * scrolling stops, the value is converted back and sent as SaveWeight. The unit toggle sends
 * SaveWeightUnit, and the new unit in state re-derives the ruler value. The page's text and button
 * fade in once it becomes page index 2, and the page then sends OnClickNext by itself.
 */
package app.guidepage

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import app.R
import app.theme2.TextStyleSpec
import app.breath.VerticalSpacer
import feedback.vibrate
import app.guide2.GuideEvent
import app.guide2.GuideState
import app.health.UnitConverter
import kotlinx.coroutines.delay
import ruler.Ruler
import ruler.RulerView
import app.settings.roundTo
import app.theme.AppColors
import app.theme.AppTypography
import ui.autosize.AutoSizeConfig
import ui.autosize.AutoSizeText

/**
 * Unit code 1 is shown as kg and 0 as lbs throughout; the stored weight is treated as lbs, so only
 * unit 1 needs conversion on the way in and out.
 */
@Composable
fun GuideWeightPage(
    state: GuideState,
    onEvent: (GuideEvent) -> Unit
) {
    val context = LocalContext.current.applicationContext
    val weight = state.weight
    val weightUnit = state.weightUnit

    // The ruler works in the selected unit, so the stored weight is converted for unit 1
    val weightValue by remember(weightUnit) {
        // Keyed only on weightUnit, so a later change to state.weight alone does not move the
        // ruler; a SaveWeight sent from this page therefore does not feed back into the ruler's
        // start position.
        mutableFloatStateOf(
            (if (weightUnit != 0) UnitConverter.lbsToKg(weight).toFloat() else weight).roundTo()
        )
    }
    // Unkeyed, so it survives unit switches and is replaced only by the ruler listener. Its value
    // is always in the currently displayed unit.
    var sliderValue by remember { mutableFloatStateOf(weightValue) }

    val alphaAnim = remember { Animatable(0f) }
    // Once weightAnimEnd is set in state, everything is drawn fully opaque, so returning to the
    // page does not restart from invisible.
    val alpha = if (!state.weightAnimEnd) alphaAnim.value else 1f

    // Keyed on pageIndex so it reruns on every page change, but it acts only when this page (index
    // 2) is the current one.
    LaunchedEffect(state.pageIndex) {
        if (state.pageIndex != 2) {
            return@LaunchedEffect
        }
        // Sequence: 300 ms pause, 300 ms fade to full alpha, then OnClickNext, roughly 600 ms
        // after the page is reached. OnClickNext waits for the fade because animateTo suspends
        // until it finishes.
        delay(300L)
        alphaAnim.animateTo(1f, tween(300))
        onEvent(GuideEvent.OnClickNext)
    }

    // Title, subtitle, hint and bottom button share the same alpha. The unit toggle, ruler and
    // value stay visible during the fade.
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        GuideTitle(
            Modifier.graphicsLayer { this.alpha = alpha },
            stringResource(R.string.guide_weight_title)
        )
        VerticalSpacer(12.dp)
        GuideSubtitle(
            Modifier.graphicsLayer { this.alpha = alpha },
            stringResource(R.string.guide_weight_subtitle)
        )
        // Takes all height left between the subtitle and the bottom button. The inner box uses the
        // lower 90% of that space, leaving a gap under the subtitle.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxSize()
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(0.9f)
                    .align(Alignment.BottomCenter)
            ) {
                WeightUnitChange(
                    Modifier.align(Alignment.TopCenter),
                    weightUnit,
                    onClickUnit = { onEvent(GuideEvent.SaveWeightUnit(it)) }
                )

                // The ruler, indicator line, value text and unit label are positioned by
                // constraints relative to each other, not stacked.
                ConstraintLayout(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(bottom = 40.dp)
                        .fadingEdge()
                        .fillMaxWidth()
                ) {
                    val (rulerRef, lineRef, valueRef, unitRef) = createRefs()

                    // Remembered so the same listener object is passed to the Ruler on every
                    // recomposition. Writing sliderValue goes through its state holder, so the
                    // captured setter stays valid.
                    val valueChangedListener = remember(context) {
                        object : RulerView.ValueChangedListener {
                            override fun onValueChanged(value: Float, fromUser: Boolean) {
                                // Every reported value, from the user or not, updates the
                                // displayed number; only user-driven changes vibrate.
                                sliderValue = value.roundTo()
                                if (fromUser) {
                                    vibrate(context)
                                }
                            }
                        }
                    }

                    // Bounds depend on the unit: 15–300 for kg, 33.1–661.4 for lbs. The start
                    // value is the converted weightValue, and scale with maxDivisions sets the
                    // spacing of the ticks.
                    Ruler(
                        if (weightUnit == 1) 15.0f else 33.1f,
                        if (weightUnit == 1) 300.0f else 661.4f,
                        weightValue,
                        TextStyleSpec(),
                        valueChangedListener,
                        Modifier.constrainAs(rulerRef) {
                            start.linkTo(parent.start)
                            top.linkTo(parent.top)
                            bottom.linkTo(parent.bottom)
                            // Fixed 1000 dp width anchored at the parent start, independent of the
                            // screen width.
                            width = Dimension.value(1000.dp)
                        },
                        scale = 0.1f,
                        maxDivisions = 10,
                        onScrollEnd = {
                            onEvent(
                                GuideEvent.SaveWeight(
                                    if (weightUnit == 0) sliderValue else UnitConverter.kgToLbs(sliderValue).toFloat()
                                )
                            )
                        }
                    )

                    // Indicator line over the ruler
                    Box(
                        modifier = Modifier
                            .width(2.dp)
                            .padding(bottom = 22.dp)
                            .height(58.dp)
                            .constrainAs(lineRef) {
                                start.linkTo(parent.start)
                                top.linkTo(parent.top)
                                bottom.linkTo(parent.bottom)
                            }
                            .background(AppColors.primary(), CircleShape)
                    )

                    // Anchored just right of the indicator line and vertically centered on it.
                    // Shows the raw Float text of the rounded value.
                    ValueText(
                        Modifier.constrainAs(valueRef) {
                            start.linkTo(lineRef.end)
                            top.linkTo(lineRef.top)
                            bottom.linkTo(lineRef.bottom)
                        },
                        sliderValue.toString()
                    )

                    // Left-aligned with the value text, 5 dp below it.
                    UnitText(
                        Modifier.constrainAs(unitRef) {
                            start.linkTo(valueRef.start)
                            top.linkTo(valueRef.bottom, margin = 5.dp)
                        },
                        if (weightUnit == 1) {
                            // Same 1-to-kg mapping as the toggle and the ruler bounds.
                            stringResource(R.string.unit_kg)
                        } else {
                            stringResource(R.string.unit_lbs)
                        }
                    )
                }

                // Starts at 13 sp and may shrink to half that, 6.5 sp, to fit the width left after
                // 25 dp padding on each side.
                AutoSizeText(
                    stringResource(R.string.guide_weight_hint),
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .graphicsLayer { this.alpha = alpha }
                        .padding(horizontal = 25.dp),
                    style = AppTypography.regular.copy(color = AppColors.textPrimary(), fontSize = 13.sp),
                    sizeConfig = AutoSizeConfig(minFontSize = 13.sp * 0.5f),
                    textAlign = TextAlign.Center
                )
            }
        }
        // Sends OnClickContinue only; saving the weight is done by the ruler's onScrollEnd, not by
        // this button.
        GuideBottomButton(
            Modifier.graphicsLayer { this.alpha = alpha },
            onClick = { onEvent(GuideEvent.OnClickContinue) }
        )
    }
}

/**
 * A two-segment pill: the left segment selects unit 1 (kg) and the right selects unit 0 (lbs). The
 * selected segment gets the primary background and white text.
 */
@Composable
fun WeightUnitChange(
    modifier: Modifier = Modifier,
    weightUnit: Int,
    onClickUnit: (Int) -> Unit
) {
    Row(
        modifier = modifier
            .height(36.dp)
            .width(139.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(AppColors.textPrimary().copy(alpha = 0.05f))
    ) {
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
                .clip(RoundedCornerShape(20.dp))
                .background(if (weightUnit == 1) AppColors.primary() else Color.Transparent)
                .clickable {
                    // Tapping the segment that is already selected sends nothing, so no redundant
                    // SaveWeightUnit event is sent.
                    if (weightUnit != 1) {
                        onClickUnit(1)
                    }
                }
        ) {
            Text(
                text = stringResource(R.string.unit_kg).uppercase(),
                modifier = Modifier.align(Alignment.Center),
                style = AppTypography.medium.copy(
                    color = if (weightUnit == 1) Color.White else AppColors.textPrimary(),
                    fontSize = 16.sp
                )
            )
        }
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
                .clip(RoundedCornerShape(20.dp))
                .background(if (weightUnit == 0) AppColors.primary() else Color.Transparent)
                .clickable {
                    // Same guard for lbs: onClickUnit(0) is called only when switching away from
                    // kg.
                    if (weightUnit != 0) {
                        onClickUnit(0)
                    }
                }
        ) {
            Text(
                text = stringResource(R.string.unit_lbs).uppercase(),
                modifier = Modifier.align(Alignment.Center),
                style = AppTypography.medium.copy(
                    color = if (weightUnit == 0) Color.White else AppColors.textPrimary(),
                    fontSize = 16.sp
                )
            )
        }
    }
}
