/*
 * Renders the blood-pressure reminder settings screen from a BpReminderPageState and reports every
 * user action upward as a ReminderEvent through onEvent, without changing the state itself. The
 * screen compares each editable field with its init counterpart to decide whether there are
 * unsaved edits. That flag picks what back does (ExitWithChanges or Add) and controls whether the
 * Save/Cancel bar appears. The days of the week are laid out as a two-column grid of toggle items
 * whose checked state is read from the dayMark value.
 */
package app.history

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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
import app.bp.history.BpReminderPageState
import app.bp.history.ReminderEvent
import app.breath.TitleBar
import app.customization.formatTimeOfDay
import app.customization.isBitSet
import app.customization.settingsDivider
import app.home.BasicText
import app.theme.AppColors
import app.theme.AppTypography
import app.breath.AppIcon
import app.breath.StatusBarSpacer
import app.breath.VerticalSpacer
import app.breath.noRippleClickable
import app.breath.SizedLabel
import app.settings.SubtitleText
import heartrate.ui.HrOrBpReminderItem

/**
 * The caller owns the state and must supply a new BpReminderPageState after each event, because
 * the switches, time and day items only show what the state says. bannerAdGroup is placed last in
 * the outer column, below the optional Save/Cancel bar.
 */
@Composable
fun BpReminderPageScreen(
    state: BpReminderPageState,
    onEvent: (ReminderEvent) -> Unit,
    bannerAdGroup: @Composable (Modifier) -> Unit,
) {
    // Holds whether any field differs from its init value. It is read by the title bar, the system
    // back handler and the bottom bar, so all three make the same choice.
    val isModified = remember { mutableStateOf(false) }

    // Runs again each time a state that is not equal to the previous one arrives. The flag follows
    // the latest state, but it reads false on the very first frame, before the effect has run.
    LaunchedEffect(state) {
        // Any one differing field is enough. For example, turning the reminder on and then off
        // again makes reminderSwitch equal initReminderSwitch again, so the flag falls back to
        // false.
        isModified.value = state.reminderSwitch != state.initReminderSwitch
                || state.showOnLockScreenSwitch != state.initShowOnLockScreenReminderSwitch
                || state.dayMark != state.initDayMark
                || state.reminderTime != state.initReminderTime
    }

    val context = LocalContext.current
    val daysOfWeek = stringArrayResource(ArrayRes.weekDays)
    // Eight slots in four rows of two. Indexes 0 to 6 are real days and index 7 is only a
    // placeholder, so the last row still has two cells.
    val rows by remember {
        mutableStateOf(
            listOf(
                listOf(0, 1),
                listOf(2, 3),
                listOf(4, 5),
                listOf(6, 7)
            )
        )
    }

    Column(
        modifier = Modifier
            .background(AppColors.screenBackground)
            .fillMaxSize(),
    ) {
        StatusBarSpacer(Modifier.background(Color.Transparent))

        // Leaving with unsaved changes asks first, otherwise goes straight back
        TitleBar(
            titleRes = ResourceIds.reminderTitle,
            onBackClick = {
                if (isModified.value) {
                    onEvent(ReminderEvent.ExitWithChanges)
                } else {
                    onEvent(ReminderEvent.Add)
                }
            }
        )

        // The weight lets this scrolling part take the leftover height, which keeps the
        // Save/Cancel bar and the banner pinned at the bottom.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
        ) {
            Row(
                modifier = Modifier.padding(start = 20.dp, top = 28.dp, end = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                BasicText(
                    stringResource(ResourceIds.reminderSwitchLabel),
                    fontSize = 16.sp,
                    modifier = Modifier.weight(1f)
                )
                // The new checked value is ignored and only a FirstSwitch event is sent. The
                // switch changes visually only after the state's reminderSwitch flips.
                Switch(
                    checked = state.reminderSwitch,
                    onCheckedChange = {
                        onEvent(ReminderEvent.FirstSwitch)
                    },
                    modifier = Modifier.height(18.dp),
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = AppColors.primary(),
                        checkedTrackColor = AppColors.primary(0.5f),
                        uncheckedThumbColor = AppColors.switchOff,
                        uncheckedTrackColor = AppColors.switchOff.copy(alpha = 0.5f)
                    )
                )
            }

            VerticalSpacer(32.dp)

            Row(
                modifier = Modifier.padding(start = 20.dp, end = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                BasicText(
                    stringResource(ResourceIds.showOnLockScreenLabel),
                    fontSize = 16.sp,
                    modifier = Modifier.weight(1f)
                )
                // Works like the first switch: it sends SecondSwitch and relies on the next state
                // to change showOnLockScreenSwitch.
                Switch(
                    checked = state.showOnLockScreenSwitch,
                    onCheckedChange = {
                        onEvent(ReminderEvent.SecondSwitch)
                    },
                    modifier = Modifier.height(18.dp),
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = AppColors.primary(),
                        checkedTrackColor = AppColors.primary(0.5f),
                        uncheckedThumbColor = AppColors.switchOff,
                        uncheckedTrackColor = AppColors.switchOff.copy(alpha = 0.5f)
                    )
                )
            }

            VerticalSpacer(4.dp)

            Text(
                text = stringResource(ResourceIds.showOnLockScreenHint),
                modifier = Modifier.padding(start = 20.dp, end = 16.dp),
                style = AppTypography.hintStyle.copy(
                    color = AppColors.textPrimary.copy(alpha = 0.6f),
                    fontSize = 13.sp
                )
            )

            settingsDivider()

            Column(modifier = Modifier.fillMaxHeight()) {
                // noRippleClickable comes before padding, so taps on the padded area also send
                // TimeClick.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .noRippleClickable {
                            onEvent(ReminderEvent.TimeClick)
                        }
                        .padding(start = 20.dp, top = 7.dp, end = 16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    BasicText(
                        stringResource(ResourceIds.reminderTimeLabel),
                        fontSize = 16.sp,
                        modifier = Modifier.weight(1f)
                    )
                    // Shows the current, possibly unsaved reminderTime, not initReminderTime,
                    // formatted with the Android context.
                    Text(
                        text = formatTimeOfDay(state.reminderTime, context),
                        modifier = Modifier,
                        textAlign = TextAlign.End,
                        style = AppTypography.valueStyle.copy(
                            color = AppColors.primary(),
                            fontSize = 16.sp
                        )
                    )
                    AppIcon(
                        painterResource(DrawableIds.timeArrow),
                        Modifier.size(24.dp),
                        AppColors.primary()
                    )
                }

                BasicText(
                    stringResource(ResourceIds.repeatDaysLabel),
                    fontSize = 16.sp,
                    modifier = Modifier
                        .padding(top = 26.dp)
                        .padding(start = 20.dp, end = 16.dp)
                )

                Column(
                    modifier = Modifier
                        .padding(top = 19.dp)
                        .padding(start = 14.dp, end = 14.dp)
                ) {
                    // Each row gives its cells equal weight. For the pair (0, 1), each day item
                    // gets half the width minus the 12.dp gap.
                    rows.forEach { row ->
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            // The index does three jobs: it picks the label from daysOfWeek, it is
                            // passed to isBitSet against dayMark, and it goes into
                            // SelectedDayChanged. daysOfWeek therefore needs at least seven
                            // entries.
                            row.forEach { index ->
                                if (index < 7) {
                                    // The item only reports the tapped index. Whether that day
                                    // ends up checked depends on the dayMark in the next state.
                                    HrOrBpReminderItem(
                                        modifier = Modifier.weight(1f),
                                        checked = isBitSet(state.dayMark, index),
                                        text =  daysOfWeek[index],
                                        onClick = {
                                            onEvent(ReminderEvent.SelectedDayChanged(index))
                                        }
                                    )
                                }
                                // Index 7 only fills the last cell of the grid
                                if (index == 7) {
                                    // In the last row, (6, 7), day 6 and this empty cell each take
                                    // weight 1f, so day 6 keeps the same width as the days in the
                                    // rows above.
                                    EmptyDayItem(Modifier.weight(1f))
                                }
                            }
                        }
                    }
                }
            }
        }

        // The bar exists only while there are unsaved edits. With no changes, the screen shows
        // only the scroll area and the banner.
        if (isModified.value) {
            Column(
                modifier = Modifier
                    .padding(top = 10.dp, bottom = 20.dp)
                    .padding(horizontal = 20.dp)
            ) {
                // Save stays disabled while dayMark is 0, even if other fields have changed.
                SizedLabel(
                    text = stringResource(ResourceIds.saveLabel),
                    enabled = state.dayMark != 0,
                    onClick = {
                        onEvent(ReminderEvent.Save)
                    }
                )
                // Cancel sends the same Add event that back sends when nothing has changed, so the
                // edits are dropped without the ExitWithChanges step.
                SubtitleText(
                    modifier = Modifier.padding(top = 10.dp),
                    text = stringResource(ResourceIds.cancelLabel),
                    onClick = {
                        onEvent(ReminderEvent.Add)
                    })
            }
        }

        bannerAdGroup(Modifier)
    }

    // Takes over the system back gesture while this screen is in composition. It repeats the title
    // bar's branch, so hardware back and the title bar arrow behave the same way.
    BackHandler(
        onBack = {
            if (isModified.value) {
                onEvent(ReminderEvent.ExitWithChanges)
            } else {
                onEvent(ReminderEvent.Add)
            }
        }
    )
}
