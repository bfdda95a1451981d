/*
 * Shows a dialog in which a value is picked on three wheels: a whole number, one following digit,
 * and one of two unit labels. SliderRange keeps the last reported value and unit flag and passes
 * them to onConfirm. SliderBody owns the wheel state and reports each change through onChange. In
 * SliderBody, holder carries the current value in the selected unit, and the whole-number wheel
 * rebuilds the digit list at the range edges. A label change converts holder with UnitConverter
 * and rebuilds both lists. Effects keyed on the lists scroll the wheels, and the last effect
 * clamps the combined value to the active range before reporting it.
 */
package app.slider

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import app.util.roundTo
import app.attrs.Res
import app.health.UnitConverter
import util.combineDigits
import util.decimalDigit
import util.defaultRange
import app.events2.wholePart
import app.wheelpicker.rememberWheelState
import widgets.LabelWheel
import widgets.NumberWheel
import widgets.ValueDialog

@Composable
fun SliderRange(
    onDismiss: () -> Unit = {},
    onConfirm: (Float, Int) -> Unit = { _, _ -> },
    onCancel: () -> Unit = {},
    fraction: Float,
    run: Int,
) {
    val context = LocalContext.current
    // Seeded from the parameters and overwritten by SliderBody's reports, including the one its
    // final effect makes on first composition.
    val fractionState = remember { mutableFloatStateOf(fraction) }
    val runState = remember { mutableIntStateOf(run) }
    val title = stringResource(Res.pickerTitle)
    ValueDialog(
        title = title,
        icon = Res.pickerIcon,
        onDismiss = onDismiss,
        onConfirm = { onConfirm(fractionState.floatValue, runState.intValue) },
        onCancel = onCancel,
    ) {
        // SliderBody turns run into a flag where 1 selects the first unit, and the flag comes back
        // here as 1 or 0, so any other incoming run value is confirmed as 0 after the first
        // report.
        SliderBody(fraction, run) { value, boolean ->
            fractionState.floatValue = value.toFloat()
            runState.intValue = if (boolean) 1 else 0
        }
    }
}

@Composable
fun SliderBody(fraction: Float, run: Int, onChange: (Double, Boolean) -> Unit = { _, _ -> }) {
    // range0 holds the bounds in the first unit, and range1 holds the same bounds converted to the
    // second unit once, when first remembered.
    val range0 = remember { mutableStateOf(defaultRange()) }
    val range1 = remember {
        val start = UnitConverter.toSecondaryUnit(range0.value.first.toDouble())
        val end = UnitConverter.toSecondaryUnit(range0.value.second.toDouble())
        mutableStateOf(start to end)
    }
    // true while the first unit label (range0) is selected
    val flipped = remember { mutableStateOf(run == 1) }
    // Label index 0 is the first unit, so the label wheel starts at 0 when flipped is true and at
    // 1 otherwise.
    val listState = rememberWheelState(if (!flipped.value) 1 else 0)
    val holder = remember { mutableDoubleStateOf(fraction.toDouble()) }
    val firstTicks = remember {
        mutableStateOf(
            buildWholeSteps(range0.value.first.toDouble(), range0.value.second.toDouble(), flipped.value),
        )
    }
    val secondTicks = remember {
        mutableStateOf(
            if (flipped.value) {
                buildSteps(holder.doubleValue, range0.value.first.toDouble(), range0.value.second.toDouble())
            } else {
                buildSteps(holder.doubleValue, range1.value.first.toDouble(), range1.value.second.toDouble())
            },
        )
    }
    // Starts equal to secondTicks; the whole-number wheel compares new digit lists against it to
    // decide whether to replace secondTicks.
    val cache = remember {
        mutableStateOf(
            if (flipped.value) {
                buildSteps(holder.doubleValue, range0.value.first.toDouble(), range0.value.second.toDouble())
            } else {
                buildSteps(holder.doubleValue, range1.value.first.toDouble(), range1.value.second.toDouble())
            },
        )
    }
    val labels = listOf(stringResource(Res.primaryUnitLabel), stringResource(Res.secondaryUnitLabel))
    // indexOf gives -1 when the whole part is not in the list, and coerceAtLeast(0) then starts
    // the wheel at the first entry.
    val firstIndex = remember {
        mutableIntStateOf(firstTicks.value.indexOf(wholePart(holder.doubleValue)).coerceAtLeast(0))
    }
    val secondIndex = remember {
        mutableIntStateOf(secondTicks.value.indexOf(decimalDigit(holder.doubleValue)).coerceAtLeast(0))
    }
    // These track the wheel positions as they move, while firstIndex and secondIndex only supply
    // the starting positions.
    val firstValue = remember { mutableStateOf(firstIndex.intValue) }
    val secondValue = remember { mutableStateOf(secondIndex.intValue) }
    val firstState = rememberWheelState(firstIndex.intValue)
    val secondState = rememberWheelState(secondIndex.intValue)
    val scope = rememberCoroutineScope()

    Row(
        modifier = Modifier.padding(top = 20.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        NumberWheel(
            Modifier.weight(1f).padding(horizontal = 6.dp),
            firstTicks.value,
            firstState,
            true,
        ) { index ->
            firstValue.value = index
            // Positions are clamped to the list bounds, so an index left over from a longer list
            // still reads an entry.
            val whole = firstTicks.value[firstValue.value.coerceIn(0, firstTicks.value.size - 1)]
            val digit = secondTicks.value[secondValue.value.coerceIn(0, secondTicks.value.size - 1)]
            val combined = combineDigits(whole, digit)
            // The allowed digits depend on the chosen whole number, because digits are cut off
            // only at the range's first and last whole numbers.
            val steps = if (flipped.value) {
                buildSteps(combined, range0.value.first.toDouble(), range0.value.second.toDouble())
            } else {
                buildSteps(combined, range1.value.first.toDouble(), range1.value.second.toDouble())
            }
            holder.doubleValue = combineDigits(whole, digit)
            // Only swap the digit list when the allowed digits change
            if (steps.isNotEmpty() && cache.value != steps) {
                cache.value = steps
                secondTicks.value = steps
            }
        }
        // The fourth argument is true only when more than one digit can be chosen.
        NumberWheel(
            Modifier.weight(1f).padding(horizontal = 6.dp),
            secondTicks.value,
            secondState,
            secondTicks.value.size > 1,
        ) { index ->
            secondValue.value = index
        }
        LabelWheel(
            Modifier.weight(1f).padding(horizontal = 6.dp),
            labels,
            listState,
        ) { label ->
            val boolean = label == labels[0]
            // Reselecting the current unit returns early, so holder is never converted twice in
            // the same direction.
            if (boolean == flipped.value) {
                return@LabelWheel
            }
            // holder is converted before flipped changes and before the lists are rebuilt, because
            // buildSteps and the index lookups below read the converted value.
            holder.doubleValue = if (boolean) UnitConverter.toPrimaryUnit(holder.doubleValue)
                                 else UnitConverter.toSecondaryUnit(holder.doubleValue)
            flipped.value = boolean
            val startSteps = buildWholeSteps(
                range0.value.first.toDouble(),
                range0.value.second.toDouble(),
                flipped.value,
            )
            val endSteps = if (boolean) {
                buildSteps(holder.doubleValue, range0.value.first.toDouble(), range0.value.second.toDouble())
            } else {
                buildSteps(holder.doubleValue, range1.value.first.toDouble(), range1.value.second.toDouble())
            }
            val startIndexValue = wholePart(holder.doubleValue)
            val endIndexValue = decimalDigit(holder.doubleValue)
            // A value missing from the new list yields -1 here, and later reads clamp it to 0.
            firstValue.value = startSteps.indexOf(startIndexValue)
            secondValue.value = endSteps.indexOf(endIndexValue)
            // An unchanged list does not restart the effect below, so scroll here
            if (secondTicks.value == endSteps) {
                scope.launch { secondState.smoothScrollTo(secondValue.value, secondTicks.value.size) }
            }
            // Assigning new lists restarts the scroll effects and the reporting effect keyed on
            // them.
            firstTicks.value = startSteps
            secondTicks.value = endSteps
            cache.value = endSteps
        }
    }

    // Scrolls the whole-number wheel to holder's whole part whenever a different list is assigned,
    // as after a unit change.
    LaunchedEffect(firstTicks.value) {
        val whole = wholePart(holder.doubleValue)
        firstState.smoothScrollTo(firstTicks.value.indexOf(whole), firstTicks.value.size)
    }
    LaunchedEffect(holder.doubleValue) {}
    // Scrolls the digit wheel to holder's digit whenever a different digit list is assigned.
    LaunchedEffect(secondTicks.value) {
        val digit = decimalDigit(holder.doubleValue)
        secondState.smoothScrollTo(secondTicks.value.indexOf(digit), secondTicks.value.size)
    }
    // This runs on first composition and on every change of position or list. The combined value
    // is clamped to the active unit's range, stored in holder and reported with the unit flag. For
    // example, with flipped true, a combination above range0's end is reported as that end.
    LaunchedEffect(firstValue.value, secondValue.value, firstTicks.value, secondTicks.value) {
        val combined = combineDigits(
            firstTicks.value[firstValue.value.coerceIn(0, firstTicks.value.size - 1)],
            secondTicks.value[secondValue.value.coerceIn(0, secondTicks.value.size - 1)],
        )
        val clamped = if (flipped.value) {
            combined.coerceIn(range0.value.first.toDouble(), range0.value.second.toDouble())
        } else {
            combined.coerceIn(range1.value.first.toDouble(), range1.value.second.toDouble())
        }
        holder.doubleValue = clamped
        onChange(clamped, flipped.value)
    }
}

// Decimal digits allowed after the whole part of value, limited by start and end at the range edges.
private fun buildSteps(value: Double, start: Double, end: Double): List<Int> {
    // For a whole part strictly between the whole parts of start and end, the result is 0 through
    // 9, which is ten digits. When the whole part equals start's, the list begins at
    // decimalDigit(start) instead. If both limits apply and the start digit exceeds the end digit,
    // the list is empty, and the whole-number wheel's callback ignores an empty list.
    val whole = roundTo(value, 1).toInt()
    val startIndex = if (whole <= roundTo(start, 1).toInt()) decimalDigit(start) else 0
    val endIndex = if (whole >= roundTo(end, 1).toInt()) decimalDigit(end) else 9
    val steps = mutableListOf<Int>()
    for (step in startIndex..endIndex) {
        steps.add(step)
    }
    return steps
}

// Whole numbers of the range, converted to the second unit when the first one is not selected.
private fun buildWholeSteps(start: Double, end: Double, primary: Boolean): List<Int> {
    // When primary is true, the start is truncated and the end is rounded with roundTo(end, 0).
    // Otherwise both are converted with UnitConverter.toSecondaryUnit and truncated. Both ends are
    // included, so whole bounds 3 and 7 give 3 through 7, five entries, and an end below the start
    // gives an empty list.
    val startIndex: Int
    val endValue: Double
    if (primary) {
        startIndex = start.toInt()
        endValue = roundTo(end, 0)
    } else {
        startIndex = UnitConverter.toSecondaryUnit(start).toInt()
        endValue = UnitConverter.toSecondaryUnit(end)
    }
    val endIndex = endValue.toInt()
    val steps = mutableListOf<Int>()
    for (step in startIndex..endIndex) {
        steps.add(step)
    }
    return steps
}
