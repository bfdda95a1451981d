package app.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import app.wheelpicker.WheelPicker
import app.wheelpicker.WheelState
import kotlinx.coroutines.flow.drop

/**
 * A wheel of [items] in a settings sheet. The item at the centre is handed to [onSelected] each
 * time it changes; when [called] is set, the item shown at first is handed on too.
 */
@Composable
fun <T> PageSliderSection(
    modifier: Modifier = Modifier,
    items: List<T>,
    state: WheelState,
    called: Boolean = false,
    onSelected: (T) -> Unit = {},
) {
    LaunchedEffect(state, items) {
        snapshotFlow { state.currentIndex }
            .drop(if (called) 0 else 1)
            .collect { index -> items.getOrNull(index)?.let(onSelected) }
    }
    WheelPicker(modifier, items.map { it.toString() }, state)
}
