package components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import wheel.PickerState
import widgets.LabelWheel
import widgets.ValueDialog

/** The sheet of a picker without an icon: title, the picker, confirm and cancel. */
@Composable
fun PickerDialog(
    title: String,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
    content: @Composable () -> Unit,
) = ValueDialog(title, null, onDismiss, onConfirm, onCancel, content)

/** The wheel of units beside a picker; the unit at its centre is the state's selected index. */
@Composable
fun UnitTabs(modifier: Modifier, labels: List<String>, state: PickerState) {
    LabelWheel(modifier, labels, state) {}
}
