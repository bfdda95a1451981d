/*
 * Builds a dialog for choosing among three options, which map onto stored day indices 6, 0 and 1.
 * PickerContent starts from StepUtils.getStoredDayIndex, lets ValueSliderContent overwrite the
 * choice as the wheel moves, and hands the latest value to onConfirm. ValueSliderContent converts
 * between wheel rows and stored indices in both directions.
 */
package app.slider

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import app.attrs.ArrayRes
import app.attrs.ResourceIds
import app.settings.PageSelectorDialog
import app.steps.StepUtils
import app.feedback.performFeedback
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import app.theme.AppColors
import app.theme.AppTypography
import app.modifier.pickerContainer
import app.wheelpicker.WheelTextPicker
import app.wheelpicker.rememberWheelState

@Composable
fun PickerContent(
    onDismiss: () -> Unit = { },
    onConfirm: (Int) -> Unit = { _ -> },
    onCancel: () -> Unit = { },
) {
    // The onValueChange lambda writes this and the onConfirm lambda reads it, so confirming
    // without moving the wheel returns the stored index unchanged.
    var selected = StepUtils.getStoredDayIndex()

    PageSelectorDialog(
        title = stringResource(ResourceIds.pickerTitle),
        onDismiss = onDismiss,
        onConfirm = { onConfirm(selected) },
        onCancel = onCancel,
        content = {
            ValueSliderContent(
                onValueChange = { selected = it }
            )
        }
    )
}

@Composable
internal fun ValueSliderContent(
    onValueChange: (Int) -> Unit = { _ -> }
) {
    val context = LocalContext.current.applicationContext
    val storedIndex = StepUtils.getStoredDayIndex()
    // Options 0, 1 and 2 stand for the stored indices 6, 0 and 1
    val stateSpinner = rememberWheelState(
        initialIndex = when (storedIndex) {
            // This is the inverse of the mapping in onItemSelected: stored 0 starts on row 1,
            // stored 1 starts on row 2, and 6 or any other value starts on row 0.
            0 -> 1
            1 -> 2
            else -> 0
        }
    )

    val valueArray = stringArrayResource(ArrayRes.pickerOptions)
    // Labels follow the same row order, so row 0 shows entry 6; the array needs at least seven
    // entries.
    val items = listOf(valueArray[6], valueArray[0], valueArray[1])
    var isReturnedFromSettings by remember { mutableStateOf(false) }

    WheelTextPicker(
        modifier = Modifier
            .pickerContainer()
            .fillMaxWidth()
            .padding(top = 20.dp)
            .padding(horizontal = 6.dp),
        state = stateSpinner,
        dataList = items,
        visibleItemCount = 3,
        unselectedStyle = AppTypography.body.copy(color = AppColors.textSecondary, fontSize = 20.sp),
        selectedStyle = AppTypography.title.copy(color = AppColors.textPrimary, fontSize = 24.sp),
        itemHeight = 47.dp,
        divider = { },
        onItemSelected = { index, _ ->
            val newIndex = when (index) {
                // For example, selecting row 2 yields 1, which goes straight to onValueChange.
                0 -> 6
                1 -> 0
                2 -> 1
                else -> 0
            }
            onValueChange(newIndex)
            if (isReturnedFromSettings) {
                // The remembered flag is false only for the first onItemSelected call after
                // entering composition, so that call skips performFeedback.
                performFeedback(context)
            }

            isReturnedFromSettings = true

        },
        onSettled = { }
    )
}
