/*
 * Shows a dialog with two number wheels and a unit tab row for picking a value within fixed
 * limits, either as a whole part and a 0–9 digit (metric) or as feet and inches (imperial).
 * RangeSlider holds the pending selection and hands it on only on confirm. SliderTrack holds the
 * wheel state and reports every recombined, clamped value through onValueChanged.
 * buildRangeIndices narrows the minor wheel where the major part reaches a limit. Switching the
 * unit tab converts the current value and rebuilds both item lists, and the list-keyed effects
 * then scroll the wheels to match.
 */
package app.slider

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.R
import app.decodeString
import components.PickerDialog
import components.UnitTabs
import widgets.NumberWheel
import conversion.feetInchesToValue
import conversion.imperialToMetric
import conversion.metricToImperial
import conversion.splitFeetInches
import locale.languageCode
import app.events2.appLocale
import measure.combineMetric
import util.decimalDigit
import app.events2.defaultMetricRange
import app.events2.wholePart
import app.util.roundTo
import wheel.rememberPickerState
import wheel.scrollTo
import wheel.selectedIndex

// Lists the selectable minor values (decimal digit or inches) for a value within the given limits.
private fun buildRangeIndices(start: Double, end: Double, size: Double, useGlucose: Boolean): List<Int> {
    // The parameters hold, in order, the current value, the lower limit and the upper limit. The
    // list runs from 0 to 9 (digit) or to 11 (inches). When the current whole part or feet is at
    // or below the lower limit's, the list starts at that limit's minor part instead. When it is
    // at or above the upper limit's, the list ends at that limit's minor part instead. For
    // example, when neither limit's feet match, the inches run 0..11, which is twelve items. A
    // start above the end gives an empty list.
    var startTarget = 0
    if (useGlucose) {
        val current = roundTo(start, 1).toInt()
        if (current <= roundTo(end, 1).toInt()) {
            startTarget = decimalDigit(end)
        }
        val endTarget = if (current >= roundTo(size, 1).toInt()) decimalDigit(size) else 9
        return (startTarget..endTarget).toList()
    }
    // The imperial branch compares only the feet (first) of each split and takes the inches
    // (second, truncated) of whichever limit is reached.
    val current = splitFeetInches(start)
    val lower = splitFeetInches(end)
    if (current.first <= lower.first) {
        startTarget = lower.second.toInt()
    }
    val upper = splitFeetInches(size)
    val endTarget = if (current.first >= upper.first) upper.second.toInt() else 11
    return (startTarget..endTarget).toList()
}

@Composable
fun RangeSlider(
    startValue: () -> Unit = { },
    onValueChanged: (Float, Int) -> Unit = { _, _ -> },
    endValue: () -> Unit = { },
    value: Float,
    unit: Int
) {
    // These hold the pending selection and unit code, updated by every SliderTrack report and
    // passed to onValueChanged only on confirm; dismiss and cancel go straight to startValue and
    // endValue.
    var rangeSelect by remember { mutableFloatStateOf(value) }
    var rangeStartIndex by remember { mutableIntStateOf(unit) }
    val title = stringResource(R.string.picker_title)
    PickerDialog(
        title = title,
        onDismiss = startValue,
        onConfirm = { onValueChanged(rangeSelect, rangeStartIndex) },
        onCancel = endValue
    ) {
        // Maps the track's flag back to a unit code, 0 for metric and 3 for imperial, while
        // SliderTrack reads any code other than 0 as imperial.
        SliderTrack(
            value = value,
            unit = unit,
            onValueChanged = { newValue, isMetric ->
                rangeSelect = newValue.toFloat()
                rangeStartIndex = if (isMetric) 0 else 3
            }
        )
    }
}

@Composable
fun SliderTrack(
    value: Float,
    unit: Int,
    onValueChanged: (Double, Boolean) -> Unit = { _, _ -> }
) {
    val context = LocalContext.current
    // The limits are taken once in metric; the imperial pair is their conversion rounded to one
    // decimal, and each stored or reported value is clamped to the pair for the current unit.
    val metricLimits by remember { mutableStateOf(defaultMetricRange()) }
    val imperialLimits by remember {
        mutableStateOf(
            roundTo(metricToImperial(metricLimits.first), 1) to roundTo(metricToImperial(metricLimits.second), 1)
        )
    }
    var currentValue by remember { mutableDoubleStateOf(value.toDouble()) }
    var isMetric by remember { mutableStateOf(unit == 0) }
    // Tab 0 is metric and tab 1 imperial, matching the check in the unit-change effect.
    val unitState = rememberPickerState(if (!isMetric) 1 else 0)
    val unitLabels = listOf(
        stringResource(R.string.unit_metric),
        stringResource(R.string.unit_imperial_major) + "" + stringResource(R.string.unit_imperial_minor)
    )
    // Built from the metric limits in both units, with isMetric passed along.
    var majorItems by remember {
        mutableStateOf(buildWholeValues(metricLimits.first, metricLimits.second, isMetric))
    }
    var minorItems by remember {
        mutableStateOf(
            if (isMetric) buildRangeIndices(currentValue, metricLimits.first, metricLimits.second, true)
            else buildRangeIndices(currentValue, imperialLimits.first, imperialLimits.second, false)
        )
    }
    // Holds the last minor list applied by the major wheel callback, whose size decides whether
    // minorItems is replaced.
    var cachedMinorItems by remember {
        mutableStateOf(
            if (isMetric) buildRangeIndices(currentValue, metricLimits.first, metricLimits.second, true)
            else buildRangeIndices(currentValue, imperialLimits.first, imperialLimits.second, false)
        )
    }
    // Position of the current whole part (or feet) in its list, computed once; coerceAtLeast turns
    // a missing entry's -1 into 0, so the wheel opens on its first item.
    val initialMajorIndex by remember {
        mutableIntStateOf(
            (if (isMetric) majorItems.indexOf(wholePart(currentValue))
            else majorItems.indexOf(splitFeetInches(currentValue).first)).coerceAtLeast(0)
        )
    }
    // The same for the decimal digit, or for the whole inches from the split.
    val initialMinorIndex by remember {
        mutableIntStateOf(
            (if (isMetric) minorItems.indexOf(decimalDigit(currentValue))
            else minorItems.indexOf(wholePart(splitFeetInches(currentValue).second))).coerceAtLeast(0)
        )
    }
    val majorPickerState = rememberPickerState(initialMajorIndex)
    val minorPickerState = rememberPickerState(initialMinorIndex)
    // Selected positions read by the last effect; they can hold -1 after a unit switch and are
    // clamped wherever they are used.
    var majorIndex by remember { mutableIntStateOf(initialMajorIndex) }
    var minorIndex by remember { mutableIntStateOf(initialMinorIndex) }

    Row(
        modifier = Modifier.padding(top = 20.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        NumberWheel(
            Modifier.weight(1f).padding(horizontal = 6.dp),
            majorItems,
            majorPickerState,
            true
        ) { index ->
            majorIndex = index
            // Pairs the new major item with the current minor item, both indices clamped to their
            // list bounds, then rebuilds the minor list for that combination and stores the
            // clamped value.
            val whole = majorItems[majorIndex.coerceIn(0, majorItems.size - 1)]
            val fraction = minorItems[minorIndex.coerceIn(0, minorItems.size - 1)]
            var slots = emptyList<Int>()
            if (isMetric) {
                val combined = combineMetric(whole, fraction)
                slots = buildRangeIndices(combined, metricLimits.first, metricLimits.second, true)
                currentValue = combined.coerceIn(metricLimits.first, metricLimits.second)
            } else {
                val combined = feetInchesToValue(whole, fraction)
                slots = buildRangeIndices(combined, imperialLimits.first, imperialLimits.second, false)
                currentValue = combined.coerceIn(imperialLimits.first, imperialLimits.second)
            }
            // Refresh the minor wheel only when the number of choices changed
            if (slots.isNotEmpty() && cachedMinorItems.size != slots.size) {
                cachedMinorItems = slots
                minorItems = slots
            }
        }
        // The minor wheel only records its index; recombining happens in the last effect.
        NumberWheel(
            Modifier.weight(1f).padding(horizontal = 6.dp),
            minorItems,
            minorPickerState,
            true
        ) { index ->
            minorIndex = index
        }
        val language = languageCode(appLocale(context))
        UnitTabs(
            Modifier.weight(
                if (language != decodeString("", "") && language != decodeString("", "")) {
                    if (language == decodeString("", "") && !isMetric) 1.2f else 1.0f
                } else {
                    2.0f
                }
            ).padding(horizontal = 6.dp),
            unitLabels,
            unitState
        )
    }

    // Runs whenever a new major list is set, scrolling the wheel to the current whole part or
    // feet.
    LaunchedEffect(majorItems) {
        val whole = if (isMetric) wholePart(currentValue) else splitFeetInches(currentValue).first
        majorPickerState.scrollTo(majorItems.indexOf(whole), majorItems.size)
    }
    // Runs whenever a new minor list is set, scrolling the wheel to the current digit or whole
    // inches.
    LaunchedEffect(minorItems) {
        val fraction = if (isMetric) decimalDigit(currentValue) else wholePart(splitFeetInches(currentValue).second)
        minorPickerState.scrollTo(minorItems.indexOf(fraction), minorItems.size)
    }
    // Converts the value and rebuilds both wheels when the unit tab changes
    LaunchedEffect(unitState.selectedIndex) {
        val toMetric = unitState.selectedIndex == 0
        // Returns when the tab already matches the unit, so conversion happens only on an actual
        // switch.
        if (toMetric == isMetric) {
            return@LaunchedEffect
        }
        // Converts before flipping the flag, because the lists and parts below are built for the
        // new unit.
        currentValue = if (toMetric) imperialToMetric(currentValue) else metricToImperial(currentValue)
        isMetric = toMetric
        val wholeValues = buildWholeValues(metricLimits.first, metricLimits.second, isMetric)
        val fractionValues = if (isMetric) {
            buildRangeIndices(currentValue, metricLimits.first, metricLimits.second, true)
        } else {
            buildRangeIndices(currentValue, imperialLimits.first, imperialLimits.second, false)
        }
        val whole: Int
        val fraction: Int
        if (isMetric) {
            whole = wholePart(currentValue)
            fraction = decimalDigit(currentValue)
        } else {
            whole = splitFeetInches(currentValue).first
            fraction = wholePart(splitFeetInches(currentValue).second)
        }
        // Either index is -1 if its converted part is missing from the new list, and the last
        // effect clamps it. Setting the lists also restarts the two scroll effects.
        majorIndex = wholeValues.indexOf(whole)
        minorIndex = fractionValues.indexOf(fraction)
        majorItems = wholeValues
        minorItems = fractionValues
    }
    // Runs on first composition and on any index or list change. It rebuilds the value from the
    // selected parts, clamps it to the current unit's limits, stores it and reports it, so
    // RangeSlider's pending selection follows the wheels.
    LaunchedEffect(majorIndex, minorIndex, majorItems, minorItems) {
        val whole = majorItems[majorIndex.coerceIn(0, majorItems.size - 1)]
        val fraction = minorItems[minorIndex.coerceIn(0, minorItems.size - 1)]
        val combined = if (isMetric) combineMetric(whole, fraction) else feetInchesToValue(whole, fraction)
        val clamped = if (isMetric) {
            combined.coerceIn(metricLimits.first, metricLimits.second)
        } else {
            combined.coerceIn(imperialLimits.first, imperialLimits.second)
        }
        currentValue = clamped
        onValueChanged(clamped, isMetric)
    }
}
