package wheel

import androidx.compose.runtime.Composable
import app.wheelpicker.WheelState
import app.wheelpicker.rememberWheelState

/** The state of a picker wheel: the wheel's own state. */
typealias PickerState = WheelState

@Composable
fun rememberPickerState(initialIndex: Int = 0): PickerState = rememberWheelState(initialIndex)

/** The index at the centre of the wheel. */
val PickerState.selectedIndex: Int get() = currentIndex

/** Rolls the wheel so that [index] (of [count] items) is at the centre. */
suspend fun PickerState.scrollTo(index: Int, count: Int) = smoothScrollTo(index, count)
