/*
 * Builds a dialog with a number wheel for picking a goal, starting at the current goal from
 * StepUtils. ActionScreen keeps the selection in remembered state, and ListPicker writes each
 * wheel change into it. The dialog's confirm action reports that value, while dismiss and cancel
 * go to the other two callbacks unchanged.
 */
package app.slider

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.attrs.ResourceIds
import app.wheelpicker.rememberWheelState
import app.settings.PageSelectorDialog
import widgets.NumberWheel
import app.steps.StepUtils

@Composable
fun ListPicker(onSelected: (Int) -> Unit = { }) {
    val currentGoal = StepUtils.getGoal()
    val itemsState = remember { mutableStateOf(StepUtils.getDefaultList()) }
    // Starts the wheel at the current goal's index; indexOf gives -1 when the goal is not in the
    // default list.
    val wheelState = rememberWheelState(itemsState.value.indexOf(currentGoal))

    // The wheel reports a position, which the onSelected lambda below maps back to the list's
    // value before the caller sees it.
    NumberWheel(
        modifier = Modifier.padding(start = 6.dp, top = 20.dp, end = 6.dp, bottom = 0.dp),
        items = itemsState.value,
        state = wheelState,
        enabled = true,
        onSelected = { onSelected(itemsState.value[it]) }
    )
}

@Composable
fun ActionScreen(
    onFirstAction: () -> Unit = {},
    onSelection: (Int) -> Unit = {},
    onSecondAction: () -> Unit = {}
) {
    // Kept up to date by the picker and reported when the selection action fires
    var selected by remember { mutableIntStateOf(StepUtils.getGoal()) }
    val label = stringResource(ResourceIds.pickerLabel)

    PageSelectorDialog(
        title = label,
        onDismiss = onFirstAction,
        onConfirm = { onSelection(selected) },
        onCancel = onSecondAction,
        content = {
            ListPicker(onSelected = { selected = it })
        }
    )
}
