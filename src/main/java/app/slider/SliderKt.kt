package app.slider

import app.util.roundTo
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.wheelpicker.rememberWheelState
import app.attrs.StringDecoder
import app.attrs.Strings
import app.health.UnitConverter
import app.settings.PageSelector
import app.settings.TextPageSelector
import app.settings.WheelPageSelector
import app.events2.appLocale
import app.events2.defaultMetricRange
import app.events2.fractionDigit
import app.events2.joinMetric
import app.events2.wholePart
import locale.languageCode as languageTag

@Composable
fun SegmentedSlider(
    onDismiss: () -> Unit = {},
    onChange: (Float, Int) -> Unit = { _, _ -> },
    onCancel: () -> Unit = {},
    value: Float,
    sliderSteps: Int
) {
    val progressValue = remember { mutableFloatStateOf(value) }
    val selectedIndex = remember { mutableIntStateOf(sliderSteps) }

    PageSelector(
        stringResource(Strings.pickerDialogTitle),
        Strings.pickerDialogIcon,
        onDismiss = onDismiss,
        onChange = {
            onChange(progressValue.floatValue, selectedIndex.intValue)
        },
        onCancel = onCancel,
        sliderContent = {
            Slider(
                value,
                sliderSteps,
                onValueChange = remember {
                    { progress, isDiscrete ->
                        val steps = if (isDiscrete) 0 else 3
                        progressValue.floatValue = progress.toFloat()
                        selectedIndex.intValue = steps
                    }
                }
            )
        }
    )
}

@Composable
fun Slider(
    value: Float,
    sliderSteps: Int,
    onValueChange: (Double, Boolean) -> Unit = { _, _ -> }
) {
    val context = LocalContext.current
    val rangeValue = remember { mutableStateOf(defaultMetricRange()) }
    val floatRangeValue = remember {
        mutableStateOf(
            UnitConverter.toImperial(rangeValue.value.first) to
                UnitConverter.toImperial(rangeValue.value.second)
        )
    }
    val discreteValue = remember { mutableStateOf(sliderSteps == 0) }
    val progressValue = remember { mutableDoubleStateOf(value.toDouble()) }

    // Page 0 of the unit wheel is the discrete unit, page 1 the split one
    val floatValue = rememberWheelState(if (!discreteValue.value) 1 else 0)

    val segmentedButton = listOf(
        stringResource(Strings.metricUnit),
        stringResource(Strings.imperialMajorUnit) + "" + stringResource(Strings.imperialMinorUnit)
    )

    val rangeList = remember {
        mutableStateOf(
            buildIntRange(
                rangeValue.value.first,
                rangeValue.value.second,
                discreteValue.value
            )
        )
    }

    val wholesalePriceList = remember {
        mutableStateOf(
            if (discreteValue.value)
                createRangeIndices(
                    progressValue.doubleValue,
                    rangeValue.value.first,
                    rangeValue.value.second,
                    true
                )
            else
                createRangeIndices(
                    progressValue.doubleValue,
                    floatRangeValue.value.first,
                    floatRangeValue.value.second,
                    false
                )
        )
    }

    val rangeList2 = remember {
        mutableStateOf(
            if (discreteValue.value)
                createRangeIndices(
                    progressValue.doubleValue,
                    rangeValue.value.first,
                    rangeValue.value.second,
                    true
                )
            else
                createRangeIndices(
                    progressValue.doubleValue,
                    floatRangeValue.value.first,
                    floatRangeValue.value.second,
                    false
                )
        )
    }

    val selectedIndex1 = remember {
        mutableIntStateOf(
            (
                if (discreteValue.value)
                    rangeList.value.indexOf(wholePart(progressValue.doubleValue))
                else
                    rangeList.value.indexOf(UnitConverter.splitImperial(progressValue.doubleValue).first)
                ).coerceAtLeast(0)
        )
    }

    val progress = progressValue.doubleValue
    val stepIndex = remember(progress) {
        mutableIntStateOf(
            (
                if (discreteValue.value)
                    rangeList.value.indexOf(fractionDigit(progressValue.doubleValue))
                else
                    wholesalePriceList.value.indexOf(
                        wholePart(UnitConverter.splitImperial(progressValue.doubleValue).second)
                    )
                ).coerceAtLeast(0)
        )
    }

    val wheelState = rememberWheelState(selectedIndex1.intValue)

    val selectedIndex2 = remember {
        mutableIntStateOf(selectedIndex1.intValue)
    }

    val stepIndex2 = remember {
        mutableIntStateOf(stepIndex.intValue)
    }

    Column(
        modifier = Modifier
            .background(Color.White)
            .padding(top = 50.dp, bottom = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row {
            WheelPageSelector(
                Modifier
                    .weight(1f)
                    .padding(horizontal = 6.dp),
                rangeList.value,
                wheelState,
                true,
                remember {
                    { index: Int ->
                        selectedIndex2.intValue = index
                        val startRange = rangeList.value[
                            selectedIndex2.intValue.coerceIn(0, rangeList.value.size - 1)
                        ]
                        val endRange = wholesalePriceList.value[
                            stepIndex2.intValue.coerceIn(0, wholesalePriceList.value.size - 1)
                        ]
                        var newList = emptyList<Int>()
                        if (discreteValue.value) {
                            val currentValue = joinMetric(startRange, endRange)
                            newList = createRangeIndices(
                                currentValue,
                                rangeValue.value.first,
                                rangeValue.value.second,
                                true
                            )
                            progressValue.doubleValue = currentValue.coerceIn(
                                rangeValue.value.first,
                                rangeValue.value.second
                            )
                        } else {
                            val currentValue = UnitConverter.joinImperial(startRange, endRange)
                            newList = createRangeIndices(
                                currentValue,
                                floatRangeValue.value.first,
                                floatRangeValue.value.second,
                                false
                            )
                            progressValue.doubleValue = currentValue.coerceIn(
                                floatRangeValue.value.first,
                                floatRangeValue.value.second
                            )
                        }
                        if (newList.isNotEmpty() && rangeList2.value.size != newList.size) {
                            rangeList2.value = newList
                            wholesalePriceList.value = newList
                        }
                    }
                }
            )

            if (!discreteValue.value) {
                val wheelState2 = rememberWheelState(stepIndex.intValue)
                LaunchedEffect(wholesalePriceList.value) {
                    val inches = wholePart(UnitConverter.splitImperial(progressValue.doubleValue).second)
                    wheelState2.smoothScrollTo(
                        wholesalePriceList.value.indexOf(inches),
                        wholesalePriceList.value.size
                    )
                }
                WheelPageSelector(
                    Modifier
                        .weight(1f)
                        .padding(horizontal = 6.dp),
                    wholesalePriceList.value,
                    wheelState2,
                    true,
                    remember {
                        { index: Int ->
                            stepIndex2.intValue = index
                        }
                    }
                )
            }

            val localeTag = languageTag(appLocale(context))
            TextPageSelector(
                Modifier
                    .weight(
                        if ((localeTag != StringDecoder.decode("", "") &&
                                localeTag != StringDecoder.decode("", "")) || discreteValue.value
                        ) {
                            if (localeTag == StringDecoder.decode("", "") && !discreteValue.value) 1.2f else 1.0f
                        } else {
                            2.0f
                        }
                    )
                    .padding(horizontal = 6.dp),
                segmentedButton,
                floatValue
            )
        }
    }

    LaunchedEffect(rangeList.value) {
        val whole = if (discreteValue.value)
            wholePart(progressValue.doubleValue)
        else
            UnitConverter.splitImperial(progressValue.doubleValue).first
        wheelState.smoothScrollTo(rangeList.value.indexOf(whole), rangeList.value.size)
    }

    LaunchedEffect(wholesalePriceList.value) {
        if (discreteValue.value) {
            stepIndex2.intValue = wholesalePriceList.value.indexOf(fractionDigit(progressValue.doubleValue))
        }
    }

    // Switching units converts the value and rebuilds both wheels
    LaunchedEffect(floatValue.currentIndex) {
        val isDiscrete = floatValue.currentIndex == 0
        if (isDiscrete == discreteValue.value) {
            return@LaunchedEffect
        }
        progressValue.doubleValue = if (isDiscrete)
            UnitConverter.toMetric(progressValue.doubleValue)
        else
            UnitConverter.toImperial(progressValue.doubleValue)
        discreteValue.value = isDiscrete
        val newRangeList = buildIntRange(
            rangeValue.value.first,
            rangeValue.value.second,
            discreteValue.value
        )
        val newStepList = if (discreteValue.value)
            createRangeIndices(
                progressValue.doubleValue,
                rangeValue.value.first,
                rangeValue.value.second,
                true
            )
        else
            createRangeIndices(
                progressValue.doubleValue,
                floatRangeValue.value.first,
                floatRangeValue.value.second,
                false
            )
        val startRange: Int
        val endRange: Int
        if (discreteValue.value) {
            startRange = wholePart(progressValue.doubleValue)
            endRange = fractionDigit(progressValue.doubleValue)
        } else {
            startRange = UnitConverter.splitImperial(progressValue.doubleValue).first
            endRange = wholePart(UnitConverter.splitImperial(progressValue.doubleValue).second)
        }
        selectedIndex2.intValue = newRangeList.indexOf(startRange)
        stepIndex2.intValue = newStepList.indexOf(endRange)
        rangeList.value = newRangeList
        wholesalePriceList.value = newStepList
    }

    LaunchedEffect(
        selectedIndex2.intValue,
        stepIndex2.intValue,
        rangeList.value,
        wholesalePriceList.value
    ) {
        val startRange = rangeList.value[
            selectedIndex2.intValue.coerceIn(0, rangeList.value.size - 1)
        ]
        val endRange = wholesalePriceList.value[
            stepIndex2.intValue.coerceIn(0, wholesalePriceList.value.size - 1)
        ]
        val currentValue = if (discreteValue.value)
            joinMetric(startRange, endRange)
        else
            UnitConverter.joinImperial(startRange, endRange)
        val calculatedValue = if (discreteValue.value)
            currentValue.coerceIn(rangeValue.value.first, rangeValue.value.second)
        else
            currentValue.coerceIn(floatRangeValue.value.first, floatRangeValue.value.second)
        progressValue.doubleValue = calculatedValue
        onValueChange(calculatedValue, discreteValue.value)
    }
}

// Values for the second wheel: decimal digits (0..9) or the minor unit (0..11), limited at the range ends
private fun createRangeIndices(value: Double, min: Double, max: Double, isDiscrete: Boolean): List<Int> {
    if (isDiscrete) {
        val whole = roundTo(value, 1).toInt()
        val start = if (whole <= roundTo(min, 1).toInt()) fractionDigit(min) else 0
        val end = if (whole >= roundTo(max, 1).toInt()) fractionDigit(max) else 9
        val list = ArrayList<Int>()
        for (i in start..end) {
            list.add(i)
        }
        return list
    }
    val split = UnitConverter.splitImperial(value)
    val minSplit = UnitConverter.splitImperial(min)
    val start = if (split.first <= minSplit.first) minSplit.second.toInt() else 0
    val maxSplit = UnitConverter.splitImperial(max)
    val end = if (split.first >= maxSplit.first) maxSplit.second.toInt() else 11
    val list = ArrayList<Int>()
    for (i in start..end) {
        list.add(i)
    }
    return list
}

fun buildIntRange(min: Double, max: Double, isDiscrete: Boolean): List<Int> {
    val start: Int
    val end: Int
    if (isDiscrete) {
        start = min.toInt()
        end = roundTo(max, 0).toInt()
    } else {
        start = UnitConverter.splitImperial(UnitConverter.toImperial(min)).first
        end = UnitConverter.splitImperial(UnitConverter.toImperial(max)).first
    }
    val list = ArrayList<Int>()
    for (i in start..end) {
        list.add(i)
    }
    return list
}
