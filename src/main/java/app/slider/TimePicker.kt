/*
 * Shows a bottom-sheet time picker whose value is an Int in 24-hour HHMM form, such as 2345 for
 * 11:45 PM. TimePickerBody seeds both its stored value and TimeSpinners with initialTime.
 * TimeSpinners maps that value to 12-hour wheel positions, and whenever a wheel index changes it
 * rebuilds HHMM and reports it back. Confirm hands the last reported value to onConfirm.
 */
package app.slider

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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.breath.CloseButton
import app.breath.PrimaryButton
import app.breath.SecondaryButton
import app.wheelpicker.WheelPicker
import app.breath.BottomSpacer
import app.breath.appClickable
import app.modifier.pickerContainer
import app.theme.AppColors
import app.theme.AppTypography
import app.wheelpicker.rememberWheelState
import app.breath.HorizontalSpacer
import app.breath.IconImage
import application.breath.R
import app.attrs.StringDecoder as StringVault
import java.util.Locale

/**
 * initialTime is read as HHMM with hours 0–23 and minutes 0–59. showActions chooses between a
 * top-end close button and a leading back icon, and both of them call onDismiss.
 */
@Composable
fun TimePickerBody(
    showActions: Boolean = false,
    onDismiss: () -> Unit = {},
    onConfirm: (Int) -> Unit = {},
    onSecondary: () -> Unit = {},
    initialTime: Int
) {
    // Latest time chosen on the wheels, handed to onConfirm
    val pickerValueState = remember { mutableIntStateOf(initialTime) }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
            .padding(bottom = 24.dp)
    ) {
        if (!showActions) {
            CloseButton(
                Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 20.dp, end = 20.dp),
                { onDismiss() }
            )
        }

        // The larger top space without actions leaves room for the close button, which is aligned
        // at the top end above the title.
        Column(modifier = Modifier.padding(top = if (!showActions) 44.dp else 30.dp)) {
            Row(
                modifier = Modifier.padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (showActions) {
                    IconImage(
                        painterResource(R.drawable.ic_back),
                        Modifier
                            .size(24.dp)
                            .appClickable(onClick = { onDismiss() })
                    )
                }

                HorizontalSpacer(8.dp)

                Text(
                    text = stringResource(R.string.time_picker_title),
                    modifier = Modifier,
                    style = AppTypography.titleStyle.copy(color = AppColors.textPrimary, fontSize = 22.sp)
                )
            }

            Column(modifier = Modifier
                .padding(start = 24.dp, top = 30.dp, end = 24.dp)) {
                // Each value that TimeSpinners reports overwrites the stored value.
                TimeSpinners(time = initialTime, onValueChange = { pickerValueState.intValue = it })

                // The stored value is read when the button is clicked, not when it is composed.
                PrimaryButton(
                    modifier = Modifier.padding(top = 30.dp),
                    text = stringResource(R.string.confirm),
                    onClick = { onConfirm(pickerValueState.intValue) },
                )

                SecondaryButton(
                    Modifier.padding(top = 10.dp),
                    stringResource(R.string.secondary_action),
                    { onSecondary() }
                )

                BottomSpacer()
            }
        }
    }

}

/**
 * time is used only to work out each wheel's starting index; after that, changes are reported as
 * HHMM through onValueChange.
 */
@Composable
private fun TimeSpinners(modifier: Modifier = Modifier, time: Int, onValueChange: (Int) -> Unit = {}) {
    // time = 2345 -> 11:45 PM
    val hourRaw = time / 100 % 12
    // The hour is folded to 0–11 and 0 is shown as 12, so 0030 gives 12 and 1305 gives 1. The
    // formatted text is then located by its position in hours.
    val hourDisplay = String.format(Locale.ENGLISH, StringVault.decode("", ""), if (hourRaw % 12 == 0) hourRaw + 12 else hourRaw)
    val minuteStr = String.format(Locale.ENGLISH, StringVault.decode("", ""), time % 100)
    // Any time from 1200 upward counts as PM, so 1200 is 12 PM and 0000 is 12 AM.
    val amPmStr = if (time < 1200) stringResource(R.string.am) else stringResource(R.string.pm)

    val hours = (1..12).map { it.toString().padStart(2, '0') /* to "HH" */ }
    val minutes = (0..59).map { it.toString().padStart(2, '0') /* to "mm" */ }
    val amPmOptions = listOf(stringResource(R.string.am), stringResource(R.string.pm))

    // The hour "12" is the last entry in hours, so its index is 11.
    val hourState = rememberWheelState(initialIndex = hours.indexOf(hourDisplay))
    val minuteState = rememberWheelState(initialIndex = minutes.indexOf(minuteStr))
    val amPmState = rememberWheelState(initialIndex = amPmOptions.indexOf(amPmStr))


    Row(modifier = modifier.pickerContainer().padding(top = 20.dp)) {
        WheelPicker(Modifier.weight(1f), hours, hourState, true)
        WheelPicker(Modifier.padding(horizontal = 12.dp).weight(1f), minutes, minuteState, true)
        WheelPicker(Modifier.weight(1f), amPmOptions, amPmState, false)
    }

    // Reading the indices here makes them the effect keys. The effect reruns whenever any of the
    // three changes, and it also runs on first composition.
    val currentHourIndex = hourState.currentIndex
    val currentMinuteIndex = minuteState.currentIndex
    val currentAmPmIndex = amPmState.currentIndex

    // Rebuild the 24-hour HHMM value from the selected wheel positions
    LaunchedEffect(key1 = currentHourIndex, currentMinuteIndex,currentAmPmIndex) {
        // The "12" entry becomes 0 here, so 12 AM gives hour 0 and 12 PM gives hour 12.
        val newHourRaw =  hours[hourState.currentIndex].toInt() % 12
        // Index 1 is PM in amPmOptions; adding 12 turns 11 PM into 23.
        val aMPm= if (amPmState.currentIndex == 1) 12 else 0
        val newHour = newHourRaw+ aMPm
        val newMinute = minutes[minuteState.currentIndex].toInt()
        // For 11, 45 and PM this sends 23 * 100 + 45 = 2345.
        onValueChange(newHour * 100 + newMinute)

    }
}
