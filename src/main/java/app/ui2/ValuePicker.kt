package app.ui2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.wheelpicker.WheelPicker
import app.wheelpicker.WheelState
import app.wheelpicker.rememberWheelState
import app.steps.StepUtils

/** A wheel of [items]; [onSelect] gets the value at the centre each time the wheel settles on another one. */
@Composable
fun ValuePicker(modifier: Modifier, items: List<Int>, state: WheelState, cyclic: Boolean, onSelect: (Int) -> Unit) {
    WheelPicker(modifier, items.map { it.toString() }, state, cyclic)
    val currentIndex = state.currentIndex
    LaunchedEffect(currentIndex) {
        onSelect(items[currentIndex.coerceIn(0, items.size - 1)])
    }
}

/**
 * The final goal's wheel: the step goals above [maxValue] (the step goal it is set over), and [initialValue],
 * which it starts on; [onValueChange] gets the goal at the centre.
 */
@Composable
fun ValuePicker(initialValue: Int, maxValue: Int, onValueChange: (Int) -> Unit) {
    val items = remember { (StepUtils.getStepGoalList().filter { it > maxValue } + initialValue).distinct().sorted() }
    ValuePicker(Modifier, items, rememberWheelState(items.indexOf(initialValue)), false, onValueChange)
}
