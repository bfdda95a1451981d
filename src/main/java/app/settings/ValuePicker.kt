/*
 * Shows a value-picking panel with rounded top corners: a header, a number wheel with a unit
 * label, an OK action and a skip label. PickerRow turns the wheel's selected index into a value
 * from its list and reports it upward. ValuePicker keeps that value in state and passes it to
 * onValueChange only when OK is tapped. How the panel is dismissed depends on showSkip, and the
 * skip label always calls onSkip.
 */
package app.settings

import app.breath.SizedLabel
import widgets.NumberWheel
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.breath.AppIcon
import app.breath.CloseButton
import app.breath.HorizontalSpacer
import app.theme.AppColors
import app.theme.AppTypography
import app.ui.AlertDialogSpacer
import app.breath.appClickable
import app.wheelpicker.rememberWheelState

@Composable
fun ValuePicker(
    initialValue: Int,
    showSkip: Boolean,
    onDismiss: () -> Unit = {},
    onValueChange: (Int) -> Unit = {},
    onSkip: () -> Unit = {}
) {
    // Holds the value the wheel last reported through PickerRow. It starts at 0, and the OK action
    // reads it, so onValueChange gets whatever was last scrolled to instead of being called on
    // every scroll.
    val yValue = remember { mutableIntStateOf(0) }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
            .padding(bottom = 24.dp)
    ) {
        // When showSkip is true, a close button in the top-end corner dismisses the panel.
        // Otherwise the icon in the header row does, so exactly one of the two dismiss controls is
        // shown.
        if (showSkip)
            CloseButton(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 20.dp, end = 20.dp),
                onClick = { onDismiss() },
            )
        // The larger top padding used with showSkip leaves room for the close button, which is
        // drawn at the top-end corner of the same Box.
        Column(Modifier.padding(top = if (showSkip) 44.dp else 30.dp)) {
            Row(
                Modifier.padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (!showSkip)
                    AppIcon(
                        painterResource(R.drawable.settings_about),
                        Modifier
                            .size(24.dp)
                            .appClickable { onDismiss() })
                HorizontalSpacer(8.dp)
                Text(
                    text = stringResource(R.string.current_value),
                    modifier = Modifier,
                    style = AppTypography.headline.copy(color = AppColors.textPrimary, fontSize = 22.sp)
                )
            }
            Column(Modifier.padding(start = 24.dp, top = 30.dp, end = 24.dp)) {
                // The unit label is layered over the wheel inside this Box. It is pinned to the
                // vertical center of the right edge with a 34dp inset.
                Box(Modifier) {
                    PickerRow(
                        initialValue,
                        onValueChange = { v -> yValue.intValue = v })
                    Text(
                        text = stringResource(R.string.pref_ms),
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .padding(end = 34.dp),
                        style = AppTypography.body.copy(color = AppColors.textSecondary, fontSize = 20.sp)
                    )
                }
                SubtitleText(
                    modifier = Modifier.padding(top = 30.dp),
                    text = stringResource(R.string.ok),
                    onClick = { onValueChange(yValue.intValue) },
                )
                // This label is shown whatever showSkip is. It only calls onSkip and never reads
                // or changes yValue.
                SizedLabel(
                    modifier = Modifier.padding(top = 10.dp),
                    text = stringResource(R.string.skip),
                    onClick = { onSkip() },
                )
                AlertDialogSpacer()
            }
        }
    }
}

@Composable
private fun PickerRow(
    start: Int,
    onValueChange: (Int) -> Unit = {}
) {
    // Selectable values from 50 to 2000 in steps of 50
    val items = remember { mutableStateOf<List<Int>>((50..2000 step 50).toList()) }
    // indexOf gives the starting wheel position: a start of 200 maps to index 3, while a start
    // outside the list, such as 75 or 2050, gives -1.
    val wheelState = rememberWheelState(items.value.indexOf(start))
    // The wheel reports a selected index, which is mapped back to its value before being passed
    // up; for example, index 0 gives 50 and index 39 gives 2000.
    NumberWheel(
        Modifier,
        items.value,
        wheelState,
        true
    ) { v -> onValueChange(items.value[v]) }
}
