/*
 * Builds a settings panel where the user picks a daily step target on a wheel and sees a switch
 * card for the smart step goal. SettingsContent stacks a header, ListSection, SwitchRow and
 * confirm/cancel buttons. The wheel's picks are held in SettingsContent's local state and reach
 * onStepChanged only when Confirm is tapped. SwitchRow runs a subscription check once on the IO
 * dispatcher and stays empty until that check returns true. The switch does not store its own
 * checked state: it shows the value the caller passes in and forwards taps through
 * onSwitchChanged.
 */
package app.settings

import app.breath.CloseButton
import app.breath.PrimaryButton
import app.breath.SecondaryButton
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.breath.HSpacer
import app.breath.IconText
import app.breath.VSpacer
import app.breath.appIconSupportRtl
import app.goal.state.SmartStepGoalManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.breath.appClickable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.attrs.Res
import app.theme.AppColors
import app.theme.AppTypography
import app.wheelpicker.rememberWheelState
import app.breath.BottomSpacer as BottomInsetSpacer

/**
 * The switch is drawn from the isPurchased argument, not from the local purchased flag, so it only
 * moves when the caller recomposes with a new isPurchased after onSwitchChanged fires.
 */
@Composable
fun SwitchRow(
    modifier: Modifier = Modifier,
    onSwitchChanged: (Boolean) -> Unit,
    isPurchased: Boolean
) {
    // Because this starts false, nothing is drawn on the first composition; the card appears on a
    // later recomposition once the check has written true.
    var purchased by remember { mutableStateOf(false) }

    // Keyed on Unit, the check runs once each time SwitchRow enters composition, not on every
    // recomposition. withContext moves the call to the IO dispatcher, and writing the state
    // triggers the recomposition.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) {
            purchased = SmartStepGoalManager.checkSubscriptionStatus()
        }

    }

    // The whole block stays hidden until the status check reports true
    if (purchased) {
        Column(
            modifier = modifier
                .fillMaxWidth()
                .background(AppColors.primary.copy(alpha = 0.04f), RoundedCornerShape(16.dp))
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the label all the width the switch leaves, which pushes the
                // switch to the trailing edge.
                Row(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    IconText(
                        text = stringResource(Res.string.smart_step_goal),
                        painter = painterResource(Res.drawable.setup),
                        fontSize = 18.sp,
                        style = AppTypography.title.copy(color = AppColors.primary, fontSize = 18.sp)
                    )
                }
                Switch(
                    checked = isPurchased,
                    onCheckedChange = onSwitchChanged,
                    modifier = Modifier.height(18.dp),
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = AppColors.accent(),
                        uncheckedThumbColor = AppColors.gray,
                        uncheckedTrackColor = AppColors.gray.copy(alpha = 0.5f),
                        checkedTrackColor = AppColors.accent(0.5f)
                    )
                )
            }
            Text(
                text = stringResource(Res.string.smart_step_goal_desc),
                style = AppTypography.body.copy(color = AppColors.text.copy(alpha = 0.6f), fontSize = 13.sp)
            )
        }

    }

}

@Composable
fun ListSection(
    modifier: Modifier = Modifier,
    stepValue: Int,
    onStepChanged: (Int) -> Unit = {
    }
) {
    // The wheel values are 500, 1000, … up to 40000, which is 80 entries.
    var stepList by remember { mutableStateOf((500..40000 step 500).toList()) }

    // The wheel starts at stepValue's position in the list. A value that is not in the list, such
    // as 750, gives indexOf -1, and coerceAtLeast turns that into index 0, the 500 entry.
    val wheelPageSlider = rememberWheelState(stepList.indexOf(stepValue).coerceAtLeast(0))
    PageSliderSection(
        modifier,
        stepList,
        wheelPageSlider,
        true,
        onSelected = { onStepChanged(it) }
    )
}

/**
 * isPurchased changes the header. When true, a close button sits top-end and the content has 44dp
 * of top padding. When false, a leading icon is shown and the padding is 30dp. Both the close
 * button and the icon call onUpgradeClick.
 */
@Composable
fun SettingsContent(
    stepValue: Int,
    isPurchased: Boolean,
    onUpgradeClick: () -> Unit = {
    },
    onStepChanged: (Int) -> Unit = {
    },
    onDismiss: () -> Unit = {},
    onSwitchChanged: (Boolean) -> Unit = {}
) {
    // Holds the wheel's latest pick, starting at 0, until Confirm is tapped; scrolling the wheel
    // alone never calls onStepChanged.
    var selectedDay by remember { mutableIntStateOf(0) }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
            .padding(bottom = 24.dp)
    ) {
        if (isPurchased) {
            CloseButton(
                modifier = Modifier.align(Alignment.TopEnd).padding(top = 20.dp, end = 20.dp),
                onClick = { onUpgradeClick() }
            )
        }

        Column(modifier = Modifier.padding(top = if (isPurchased) 44.dp else 30.dp)) {
            Row(
                modifier = Modifier.padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (!isPurchased) {
                    appIconSupportRtl(
                        painterResource(Res.drawable.notpreg),
                        Modifier.size(24.dp).appClickable { onUpgradeClick() }
                    )
                }
                // The spacer stays even when the icon is hidden, so in that case the title is
                // indented by 8dp.
                HSpacer(8.dp)
                Text(
                    text = stringResource(Res.string.setting_title),
                    modifier = Modifier,
                    style = AppTypography.title.copy(color = AppColors.primary, fontSize = 22.sp)
                )
            }

            Column(modifier = Modifier.padding(start = 24.dp, top = 30.dp, end = 24.dp)) {
                ListSection(stepValue = stepValue, onStepChanged = { selectedDay = it })

                VSpacer(30.dp)

                // isPurchased is passed here as a fixed false, so this switch always shows
                // unchecked, whatever the parent's isPurchased is.
                SwitchRow(modifier = Modifier.padding(bottom = 20.dp), onSwitchChanged = onSwitchChanged, isPurchased = false)

                // Confirm passes the value held in selectedDay out through onStepChanged.
                PrimaryButton(
                    modifier = Modifier,
                    text = stringResource(Res.string.confirm),
                    onClick = { onStepChanged(selectedDay) }
                )

                // Cancel only calls onDismiss, so the pending wheel pick is dropped without being
                // reported.
                SecondaryButton(
                    modifier = Modifier.padding(top = 10.dp),
                    text = stringResource(Res.string.cancel),
                    onClick = { onDismiss() }
                )

                BottomInsetSpacer()
            }
        }
    }

}
