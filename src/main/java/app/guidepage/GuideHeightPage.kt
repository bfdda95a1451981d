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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.guide2.GuideEvent
import app.guide2.GuideState
import app.health.UnitConverter
import app.theme.AppColors
import app.theme.AppTypography
import kotlinx.coroutines.delay
import ruler.Ruler
import app.theme2.TextStyleSpec

/**
 * Page 1 of the onboarding: the height on a ruler, in cm (unit 0) or inches (unit 3). The ruler
 * value is snapped and ticks under the finger (SliderChangeListener); when scrolling ends the
 * height is saved in cm (ValueReporter).
 */
@Composable
fun GuideHeightPage(
    state: GuideState,
    onEvent: (GuideEvent) -> Unit
) {
    val context = LocalContext.current.applicationContext
    val heightUnit = state.heightUnit
    val selected = remember(heightUnit) {
        if (heightUnit == 0) state.height else UnitConverter.cmToInchesFloat(state.height).toFloat()
    }
    val sliderPosition = remember(heightUnit) { mutableFloatStateOf(selected) }

    val alphaAnim = remember { Animatable(0f) }
    val alpha = if (!state.heightAnimEnd) alphaAnim.value else 1f
    LaunchedEffect(state.pageIndex) {
        if (state.pageIndex != 1 || state.heightAnimEnd) return@LaunchedEffect
        delay(300L)
        alphaAnim.animateTo(1f, tween(300))
        onEvent(GuideEvent.OnClickNext)
    }

    Column(Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
        GuideTitle(Modifier.graphicsLayer { this.alpha = alpha }, stringResource(R.string.guide_height_title))
        GuideSubtitle(Modifier.padding(top = 12.dp).graphicsLayer { this.alpha = alpha }, stringResource(R.string.guide_height_subtitle))
        HeightUnitChange(
            Modifier.padding(top = 24.dp),
            heightUnit,
            onClickUnit = IntValueForwarder(onEvent)
        )
        Row(
            Modifier.weight(1f).fillMaxWidth().padding(horizontal = 25.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                ValueText(value = formatHeight(sliderPosition.floatValue, heightUnit))
                UnitText(
                    unit = stringResource(if (heightUnit == 0) R.string.guide_height_unit_cm else R.string.guide_height_unit_ft)
                )
            }
            Box(Modifier.width(120.dp).fillMaxHeight(0.8f)) {
                Ruler(
                    if (heightUnit == 0) 100f else 39.4f,
                    if (heightUnit == 0) 250f else 98.4f,
                    selected,
                    TextStyleSpec(),
                    SliderChangeListener(context, sliderPosition),
                    Modifier.fillMaxSize(),
                    onScrollEnd = ValueReporter(onEvent, heightUnit, sliderPosition),
                )
            }
        }
        GuideBottomButton(Modifier.graphicsLayer { this.alpha = alpha }, { onEvent(GuideEvent.OnClickContinue) })
    }
}

/** "170" in cm, 5'7" in feet and inches. */
private fun formatHeight(value: Float, unit: Int): String {
    if (unit == 0) return Math.round(value).toString()
    val inches = Math.round(value)
    return "${inches / 12}'${inches % 12}\""
}

@Composable
private fun HeightUnitChange(modifier: Modifier, heightUnit: Int, onClickUnit: (Int) -> Unit) {
    Row(
        modifier
            .height(36.dp)
            .width(139.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(Color.White.copy(alpha = 0.1f))
    ) {
        for ((unit, label) in listOf(0 to R.string.guide_height_unit_cm, 3 to R.string.guide_height_unit_ft)) {
            Box(
                Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .clip(RoundedCornerShape(20.dp))
                    .background(if (heightUnit == unit) AppColors.primary() else Color.Transparent)
                    .clickable {
                        // Tapping the unit that is already selected sends no event.
                        if (heightUnit != unit) onClickUnit(unit)
                    },
                contentAlignment = Alignment.Center,
            ) {
                Text(stringResource(label).uppercase(), style = AppTypography.medium.copy(color = Color.White, fontSize = 16.sp))
            }
        }
    }
}
