/*
 * Draws the reminder settings screen in Compose and turns each tap into a ReminderEvent passed to
 * the caller's onEvent, so the screen keeps no reminder data of its own beyond one changed flag.
 * ReminderScreen shows everything from ReminderState: the switch, the HHMM time through
 * formatTimeOfDay, and the selected days as bits of dayMark read with isBitSet. A LaunchedEffect
 * compares that state with the values stored in AppConfig and sets the remembered flag. The flag
 * decides whether confirm and cancel appear and which event both back paths send, while Divider
 * and ReminderItem are the visual pieces inside the screen.
 */
package app.customization

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.attrs.ArrayRes
import app.attrs.DrawableIds
import app.attrs.ResourceIds
import app.breath.StatusBarPadding
import app.breath.appIcon
import app.control.ReminderEvent
import app.control.ReminderState
import app.core3.AppContext
import app.flow2.FlowAwaiter
import app.home.BasicText
import app.home.SettingsItem
import app.breath.SizedLabel
import app.settings.SubtitleText
import settings.AppConfig
import app.theme.AppColors
import app.theme.FontStyles
import app.steps.AppSettings
import ui.autosize.AutoSizeConfig
import ui.autosize.AutoSizeText
import java.util.Locale

/**
 * Handles the top bar's back arrow: with changes pending (flag true) it sends ToggleSwitch,
 * otherwise ShowTimePicker.
 */
private fun sendReminderToggle(onEvent: (ReminderEvent) -> Unit, state: MutableState<Boolean>) {
    val allowed = isAllowedFlag(state)
    if (allowed) {
        onEvent(ReminderEvent.ToggleSwitch)
    } else {
        onEvent(ReminderEvent.ShowTimePicker)
    }
}

/**
 * Makes the same choice as sendReminderToggle, but for the system back press caught by BackHandler
 * at the end of ReminderScreen.
 */
private fun sendReminderToggleFromRow(onEvent: (ReminderEvent) -> Unit, state: MutableState<Boolean>) {
    val allowed = isAllowedFlag(state)
    if (allowed) {
        onEvent(ReminderEvent.ToggleSwitch)
    } else {
        onEvent(ReminderEvent.ShowTimePicker)
    }
}

@Composable
fun ReminderScreen(
    state: ReminderState,
    onEvent: (ReminderEvent) -> Unit,
    bannerAdGroup: @Composable (Modifier) -> Unit
) {
    // True when the shown state differs from what AppConfig has stored; it starts false, so
    // nothing counts as changed until the effect below has compared the values.
    var allowed = remember { mutableStateOf(false) }
    // Flags the screen as changed when the state differs from the stored reminder settings.
    LaunchedEffect(key1 = state) {
        // When AppSettings reports notifications disabled, the stored switch counts as off
        // whatever reminderSwitchFlow holds, so a state with the switch on then counts as changed.
        // The cast requires the flow to hold a Boolean.
        val isSwitch = if (AppSettings.isNotificationEnabled(AppContext.getAppContext())) {
            FlowAwaiter.awaitValue(AppConfig.reminderSwitchFlow) as Boolean
        } else {
            false
        }
        // The checks stop at the first difference, so the day and time flows are only awaited when
        // the earlier values match, and the flag ends false only when switch, days and time all
        // equal the stored ones.
        if (state.reminderSwitch != isSwitch) {
            updateAllowedFlag(allowed, true)
        } else {
            val isDay = FlowAwaiter.awaitValue(AppConfig.reminderDayFlow) as Int
            if (state.dayMark != isDay) {
                updateAllowedFlag(allowed, true)
            } else {
                val isReminderTime = FlowAwaiter.awaitValue(AppConfig.reminderTimeFlow) as Int
                val isExpect = state.reminderTime != isReminderTime
                updateAllowedFlag(allowed, isExpect)
            }
        }
    }
    val ctx = LocalContext.current
    val states = stringArrayResource(id = ArrayRes.dayLabels)
    // Lays out the seven day buttons two per row in four rows; index 7 pads the last row so the
    // seventh button keeps the same half width as the others.
    val stateIndices = listOf(listOf(0, 1), listOf(2, 3), listOf(4, 5), listOf(6, 7))
    Column(Modifier
        .background(AppColors.background)
        .fillMaxSize()) {
        StatusBarPadding(
            Modifier.background(
                Color.White
            )
        )
        TopBarWithBack(
            Modifier,
            ResourceIds.reminderTitle,
            {
                sendReminderToggle(onEvent, allowed)
            })
        Column(Modifier
            .weight(1f)
            .verticalScroll(rememberScrollState())) {
            Row(
                Modifier.padding(start = 24.dp, top = 28.dp, end = 16.dp, bottom = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                BasicText(
                    stringResource(ResourceIds.reminderSwitchLabel),
                    16.sp,
                    modifier = Modifier.weight(1f)
                )
                // The switch shows state.reminderSwitch and never flips itself: a tap only sends
                // ResetReminder, and the new checked value is ignored, so the displayed position
                // changes only when ReminderState does.
                Switch(
                    checked = state.reminderSwitch,
                    onCheckedChange = {
                        onSwitchChanged(onEvent, it)
                    },
                    modifier = Modifier.height(18.dp),
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = AppColors.getPrimaryColor(),
                        checkedTrackColor = AppColors.getPrimaryColor(0.5f),
                        uncheckedThumbColor = AppColors.getSecondaryColor(),
                        uncheckedTrackColor = AppColors.getSecondaryColor().copy(alpha = 0.5f)
                    )
                )
            }
            Divider()
            Column(Modifier.fillMaxHeight()) {
                // Shows reminderTime as text such as 07:30 am; tapping the row sends
                // ConfirmReminder.
                SettingsItem(
                    stringResource(ResourceIds.reminderTimeLabel),
                    null,
                    formatTimeOfDay(state.reminderTime, ctx),
                    {
                        onHelpClicked(onEvent)
                    })
                BasicText(
                    stringResource(ResourceIds.repeatLabel),
                    16.sp,
                    modifier = Modifier.padding(top = 24.dp).padding(start = 24.dp, end = 16.dp)
                )
                Column(Modifier.padding(top = 24.dp).padding(start = 24.dp, end = 16.dp)) {
                    stateIndices.forEach { row ->
                        Row {
                            row.forEach { index ->
                                if (index < 7) {
                                    // Bit index of dayMark marks that day as selected: dayMark 5
                                    // (binary 101) checks the buttons at indices 0 and 2. The
                                    // label array must hold at least seven entries.
                                    val checked = isBitSet(state.dayMark, index)
                                    ReminderItem(Modifier.weight(1f), checked, states[index], {
                                        onItemSelected(onEvent, index)
                                    })
                                }
                                // Index 7 only fills the empty cell of the last row.
                                if (index == 7) Spacer(Modifier.weight(1f))
                            }
                        }
                    }
                }
            }
        }
        // Reading the flag during composition makes this part recompose when the effect changes
        // it, so confirm and cancel appear only while there are changes.
        val isForm = isAllowedFlag(allowed)
        if (isForm) Column(Modifier.padding(top = 10.dp, bottom = 20.dp).padding(horizontal = 20.dp)) {
            // Confirm is disabled while dayMark is 0, meaning no day is selected; it sends
            // CloseReminder, and cancel sends ShowTimePicker.
            SizedLabel(
                text = stringResource(ResourceIds.confirmLabel),
                enabled = state.dayMark != 0,
                onClick = {
                    onAddClicked(onEvent)
                })
            SubtitleText(Modifier.padding(top = 10.dp), stringResource(ResourceIds.cancelLabel), {
                onDismissClicked(onEvent)
            })
        }
        bannerAdGroup(Modifier)
    }
    BackHandler {
        sendReminderToggleFromRow(onEvent, allowed)
    }
}

private fun onHelpClicked(onEvent: (ReminderEvent) -> Unit) {
    onEvent(ReminderEvent.ConfirmReminder)
}

private fun onItemSelected(onEvent: (ReminderEvent) -> Unit, position: Int) {
    onEvent(ReminderEvent.SelectedDayChanged(position))
}

private fun onSwitchChanged(onEvent: (ReminderEvent) -> Unit, b: Boolean) {
    onEvent(ReminderEvent.ResetReminder)
}

private fun onAddClicked(onEvent: (ReminderEvent) -> Unit) {
    onEvent(ReminderEvent.CloseReminder)
}

private fun onDismissClicked(onEvent: (ReminderEvent) -> Unit) {
    onEvent(ReminderEvent.ShowTimePicker)
}

/**
 * Draws a 48dp separator: a white strip with rounded bottom corners, a 16dp band of the faint gray
 * background, then a white strip with rounded top corners, so the sections above and below read as
 * separate rounded cards.
 */
@Composable
fun Divider() {
    Column(Modifier
        .background(AppColors.getGrayThemeColor(0.05f)))
    {
        Box(Modifier
            .fillMaxWidth()
            .height(16.dp)
            .clip(RoundedCornerShape(bottomEnd = 16.dp, bottomStart = 16.dp))
            .background(Color.White))
        Box(Modifier.fillMaxWidth().height(16.dp))
        Box(Modifier.fillMaxWidth().height(16.dp)
            .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
            .background(Color.White))
    }
}

/**
 * Draws one day button as a 44dp pill; the 22dp radius is half the height, so the ends are fully
 * round. Padding comes before clip, so the 6dp and 14dp gaps lie outside the colored shape and
 * separate neighbouring buttons.
 */
@Composable
fun ReminderItem(modifier: Modifier = Modifier,checked:Boolean=false,str:String,onClick:() -> Unit={}) {
    val background = if (checked) AppColors.getPrimaryColor() else AppColors.getGrayThemeColor().copy(alpha = 0.05f)
    val color= if (checked) AppColors.background else AppColors.textColor()
    Box(modifier
        .padding(bottom = 14.dp)
        .padding(horizontal = 6.dp)
        .clip(RoundedCornerShape(22.dp))
        .background(background)
        .clickable(onClick = onClick)
        .fillMaxWidth()
        .height(44.dp))
    {
        // The 35dp horizontal padding keeps the centered label clear of the 18dp check icon that
        // sits 12dp from the right edge when checked.
        AutoSizeText(
            str,
            modifier = Modifier.padding(horizontal = 35.dp).fillMaxWidth().align(Alignment.Center),
            color = color,
            textAlign = TextAlign.Center,
            style = FontStyles.regular().copy(fontSize = 13.sp),
            sizeConfig = AutoSizeConfig()
        )
        if (checked) {
            appIcon(painterResource(DrawableIds.checkIcon),Modifier.padding(end=12.dp).size(18.dp).align(Alignment.CenterEnd), Color.White)
        }
    }
}

private fun isAllowedFlag(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun setAllowedFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Tests one bit of a mask: isBitSet(5, 2) is true because 5 is 101 in binary; bits 0 to 6 back the
 * day buttons.
 */
fun isBitSet(value: Int, bit: Int): Boolean = (value and (1 shl bit)) != 0

/**
 * Flips one bit: toggleBit(5, 1) gives 7, and toggleBit(7, 1) gives 5 again.
 */
fun toggleBit(value: Int, bit: Int): Int = value xor (1 shl bit)

/**
 * Reads time as HHMM on a 24-hour clock and returns a 12-hour string: 1430 gives 02:30 pm, 0 gives
 * 12:00 am and 1200 gives 12:00 pm, because an hour of 0 after the modulo is shown as 12.
 */
fun formatTimeOfDay(time: Int, context: Context): String {
    val hour = (time / 100) % 12
    val hr = if (hour % 12 == 0) hour + 12 else hour
    val min = time % 100
    // Locale.ENGLISH keeps the zero-padded digits in ASCII whatever the device language.
    val hourStr = String.format(Locale.ENGLISH, "%02d", hr)
    val minStr = String.format(Locale.ENGLISH, "%02d", min)
    val timeFormat = if (time < 1200) context.getString(ResourceIds.amLabel) else context.getString(ResourceIds.pmLabel)
    return "$hourStr:$minStr $timeFormat"
}

/**
 * Called by the effect in ReminderScreen to set the changed flag; writing the state value
 * recomposes readers such as the confirm and cancel area.
 */
fun updateAllowedFlag(state: MutableState<Boolean>, value: Boolean) {
    setAllowedFlag(state, value)
}
