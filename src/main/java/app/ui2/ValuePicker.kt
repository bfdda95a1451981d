package app.ui2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import app.wheelpicker.WheelPicker
import app.wheelpicker.WheelState

/** A wheel of [items]; [onSelect] gets the value at the centre each time the wheel settles on another one. */
@Composable
fun ValuePicker(modifier: Modifier, items: List<Int>, state: WheelState, cyclic: Boolean, onSelect: (Int) -> Unit) {
    WheelPicker(modifier, items.map { it.toString() }, state, cyclic)
    val currentIndex = state.currentIndex
    LaunchedEffect(currentIndex) {
        onSelect(items[currentIndex.coerceIn(0, items.size - 1)])
    }
}
