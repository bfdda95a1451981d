package app.settings

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.R
import app.attrs.ResourceIds
import app.wheelpicker.rememberWheelState
import widgets.NumberWheel

/**
 * A goal picker: [title] over a wheel of [items] starting at [value]; Confirm reports the chosen item
 * (onSelect), the close button onDismiss, Cancel onCancel.
 */
@Composable
private fun GoalWheelDialog(
    title: String,
    items: List<Int>,
    value: Int,
    onDismiss: () -> Unit,
    onSelect: (Int) -> Unit,
    onCancel: () -> Unit,
) {
    val start = items.indexOf(value).coerceAtLeast(0)
    val selected = remember { mutableIntStateOf(items[start]) }
    val wheelState = rememberWheelState(start)
    PageSelectorDialog(title = title, onConfirm = { onSelect(selected.intValue) }, onDismiss = onDismiss, onCancel = onCancel) {
        NumberWheel(Modifier.padding(start = 6.dp, top = 20.dp, end = 6.dp), items, wheelState, true) {
            selected.intValue = items[it]
        }
    }
}

/** The active-time goal picker of [PickerFragment], in minutes; [enabled] is the host's (whether it saves). */
@Composable
fun TimeSection(minutes: Int, enabled: Boolean, onDismiss: () -> Unit, onSelect: (Int) -> Unit, onCancel: () -> Unit) =
    GoalWheelDialog(stringResource(R.string.Time_goal), remember { (5..300 step 5).toList() }, minutes, onDismiss, onSelect, onCancel)

/** The calorie goal picker of [CounterDialogFragment]. */
@Composable
fun Content(count: Int, enabled: Boolean, onDismiss: () -> Unit, onSelect: (Int) -> Unit, onClose: () -> Unit) =
    GoalWheelDialog(stringResource(ResourceIds.caloriesLabel), remember { (50..2000 step 50).toList() }, count, onDismiss, onSelect, onClose)
