package widgets

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.wheelpicker.WheelPicker
import app.wheelpicker.WheelState
import app.wheelpicker.WheelTextStyles

/** A wheel of numbers; the number rolled to the centre is reported by its index. */
@Composable
fun NumberWheel(
    modifier: Modifier,
    items: List<Int>,
    state: WheelState,
    enabled: Boolean,
    onSelected: (Int) -> Unit,
) {
    TextWheel(modifier, items.map { it.toString() }, state, enabled, onSelected)
}

/** A wheel of labels (e.g. the units); the label rolled to the centre is reported. */
@Composable
fun LabelWheel(
    modifier: Modifier,
    labels: List<String>,
    state: WheelState,
    onSelected: (String) -> Unit,
) {
    TextWheel(modifier, labels, state, true) { index -> onSelected(labels[index]) }
}

@Composable
private fun TextWheel(
    modifier: Modifier,
    items: List<String>,
    state: WheelState,
    enabled: Boolean,
    onSelected: (Int) -> Unit,
) {
    val styles = remember { WheelTextStyles.interpolator() }
    WheelPicker(
        modifier = modifier,
        state = state,
        itemCount = items.size,
        showCount = 5,
        userScrollEnabled = enabled,
        onIndexChange = { index -> if (index in items.indices) onSelected(index) },
    ) { index, fraction ->
        Text(
            text = items[index],
            color = styles.color(fraction, WheelTextStyles.unselected.color, WheelTextStyles.selected.color),
            style = WheelTextStyles.selected.copy(
                fontSize = styles.fontSize(fraction, WheelTextStyles.unselected.fontSize, WheelTextStyles.selected.fontSize)
            ),
        )
    }
}
