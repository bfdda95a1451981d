/*
 * Shows the guide's age step: a wheel of ages 10 to 100 under a title and subtitle, followed by a
 * hint and a bottom button. When the guide reaches page index 3, a launched effect waits, fades
 * every element in by animating alpha, then sends OnClickNext and sets the shared showHelp flag.
 * Each picker selection flows through handlePickerChange into onPickerChanged. That function saves
 * the age read from the wheel's current index and shows an alert once showHelp is true. The bottom
 * button sends OnClickContinue.
 */
package app.guidepage

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.guide2.GuideEvent
import app.guide2.GuideState
import app.steps.AppSettings
import app.theme.AppColors
import app.theme.AppTypography
import app.wheelpicker.WheelState
import app.wheelpicker.WheelTextPicker
import app.wheelpicker.rememberWheelState
import app.attrs.ResourceIds
import app.events.AlertHelper
import ui.autosize.AutoSizeConfig
import ui.autosize.AutoSizeText
import app.breath.HeightSpacer
import app.util.DensityUtil
import app.settings.roundTo
import kotlinx.coroutines.delay

@Composable
fun GuideAgePage(
    state: GuideState,
    onEvent: (GuideEvent) -> Unit
) {
    val age = state.age
    // Remembered so the 91-entry list survives recomposition. The wheel index maps into this same
    // list, so changing its contents shifts which age each row saves.
    val ageOptions = remember { mutableStateOf((10..100).toList()) }
    val ageList = getAgeOptions(ageOptions)
    // indexOf gives the starting row, so age 25 starts at index 15. An age outside 10..100 yields
    // -1.
    val wheelState = rememberWheelState(ageList.indexOf(age))
    // This application context is what onPickerChanged later passes to AlertHelper.show.
    val context = LocalContext.current.applicationContext
    val showHelp = remember { mutableStateOf(false) }

    // Start invisible, fade in once this page is shown
    val alpha = remember { Animatable(0f) }

    // Alpha applied to every animated element
    val effectiveAlpha = if (state.ageAnimEnd) 1f else alpha.value

    // Screens with a lower height-to-width ratio get shorter picker rows
    val isSmall = (DensityUtil.screenHeight(context).toFloat() / DensityUtil.screenWidth(context)).roundTo(2) < 1.76
    // A 1080 by 1800 screen gives a ratio near 1.67, which is below 1.76, so rows are 50dp. A 1080
    // by 2400 screen gives about 2.22 and keeps 56dp.
    val pickerHeight = if (isSmall) 50.dp else 56.dp

    // Keyed on pageIndex, so the effect restarts whenever the page changes. Leaving before the
    // delay and fade finish cancels it, and then OnClickNext is not sent and the help flag is not
    // set.
    LaunchedEffect(state.pageIndex) {
        if (state.pageIndex == 3) {
            // Short pause before the fade starts
            delay(300)

            alpha.animateTo(
                targetValue = 1f,
                animationSpec = tween(durationMillis = 300)
            )

            // Sent after the 300 ms delay and the 300 ms fade, so about 600 ms after the page
            // becomes index 3.
            onEvent(GuideEvent.OnClickNext)
            setGuideVisible(showHelp, true)
        }
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        GuideTitle(Modifier.graphicsLayer { setLayerAlphaStart(effectiveAlpha, this) }, stringResource(ResourceIds.guideAgeTitle))

        HeightSpacer(12.dp)

        GuideSubtitle(Modifier.graphicsLayer { setLayerAlphaEnd(effectiveAlpha, this) }, stringResource(ResourceIds.guideAgeSubtitle))

        // Picker takes the remaining space, hint text below it
        Column(modifier = Modifier.fillMaxSize().weight(1f)) {
            Box(modifier = Modifier.weight(1f)) {
                WheelTextPicker(
                    Modifier.fillMaxWidth().applyBrushOverlay().padding(horizontal = 25.dp).align(Alignment.Center),
                    wheelState,
                    ageList.map { it.toString() },
                    5,
                    true,
                    AppTypography.bodyLarge.copy(color = AppColors.textPrimary, fontSize = 28.sp),
                    AppTypography.headlineSmall.copy(color = AppColors.textPrimary, fontSize = 32.sp),
                    pickerHeight,
                    {},
                    onItemSelected = { snappedIndex, text ->
                        handlePickerChange(
                            wheelState,
                            onEvent,
                            context,
                            ageOptions,
                            showHelp,
                            snappedIndex,
                            text
                        )
                    },
                    onSettled = { index -> ignoreIndex(index) }
                )
            }

            AutoSizeText(
                stringResource(ResourceIds.guideAgeHint),
                modifier = Modifier.graphicsLayer { setLayerScaleX(effectiveAlpha, this) }
                    .fillMaxWidth()
                    .padding(horizontal = 25.dp),
                style = AppTypography.bodySmall.copy(color = AppColors.textSecondary(), fontSize = 13.sp),
                sizeConfig = AutoSizeConfig(minFontSize = 13.sp * 0.5f),
                textAlign = TextAlign.Center
            )
        }

        // The button is always enabled and reports OnClickContinue, unlike the launched effect,
        // which sends OnClickNext.
        GuideBottomButton(Modifier.graphicsLayer { setLayerAlphaFill(effectiveAlpha, this) }, { emitDismissEvent(onEvent) }, enabled = true)
    }
}

/**
 * Shared by the launched effect, which sets showHelp, and by onPickerChanged, which reads it.
 */
private fun setBooleanState(param: MutableState<Boolean>, param2: Boolean) {
    param.value = param2
}

private fun setGuideVisible(param: MutableState<Boolean>, param2: Boolean) {
    setBooleanState(param, param2)
}

private fun setLayerAlphaStart(param: Float, param2: GraphicsLayerScope) {
    param2.alpha = param
}

private fun setLayerAlphaEnd(param: Float, param2: GraphicsLayerScope) {
    param2.alpha = param
}

/**
 * Sets alpha like the other layer helpers, so the hint fades together with the title, subtitle and
 * button.
 */
private fun setLayerScaleX(param: Float, param2: GraphicsLayerScope) {
    param2.alpha = param
}

private fun setLayerAlphaFill(param: Float, param2: GraphicsLayerScope) {
    param2.alpha = param
}

private fun getShowHelp(param: MutableState<Boolean>): Boolean {
    return param.value
}

private fun emitDismissEvent(onEvent: (GuideEvent) -> Unit) {
    onEvent(GuideEvent.OnClickContinue)
}

/**
 * The snapped index and text passed in by the picker are not used; the age is read from the wheel
 * state's current index instead.
 */
private fun handlePickerChange(
    param: WheelState,
    onEvent: (GuideEvent) -> Unit,
    param2: Context,
    param3: MutableState<List<Int>>,
    param4: MutableState<Boolean>,
    param5: Int,
    textVal: String
) {
    onPickerChanged(param, onEvent, param2, param3, param4)
}

private fun ignoreIndex(param: Int) {
}

private fun getAgeOptions(param: MutableState<List<Int>>): List<Int> {
    return param.value
}

private fun onPickerChanged(
    param: WheelState,
    onEvent: (GuideEvent) -> Unit,
    param2: Context,
    param3: MutableState<List<Int>>,
    param4: MutableState<Boolean>
) {
    // Indexes the same list the wheel shows, so index 0 saves 10 and index 15 saves 25. An index
    // outside the list's 91 entries throws IndexOutOfBoundsException.
    val newAge = getAgeOptions(param3)[param.currentIndex]
    onEvent(GuideEvent.SaveAge(newAge))
    // showHelp stays false until the page's fade finishes, so earlier selections are saved without
    // showing the alert.
    if (getShowHelp(param4)) {
        AlertHelper.show(param2)
    }
}
