/*
 * Renders a bottom sheet that edits a reminder: a tappable time row, a two-column grid of weekday
 * toggles, a switch with a hint, a confirm button and an underlined dismiss link. The composable
 * keeps no reminder data of its own; everything shown is read from the supplied
 * ReminderDialogState. Every tap goes out through onEvent by way of one of the small private
 * helpers at the bottom, each sending exactly one ReminderAction. The sheet only changes on screen
 * when the caller handles those actions and recomposes it with a new state.
 */
package app.bloodpressure.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.bloodpressure.R
import app.breath.HeightSpacer
import app.breath.AppIcon
import app.breath.clickableRow
import app.breath.clickableText
import heartrate.ui.HrOrBpReminderItem
import app.breath.SizedLabel
import app.breath.LabelText
import app.format.formatTime
import app.format.isAllowedFlag
import app.bp.history.ReminderAction
import app.bp.history.ReminderDialogState
import app.theme.AppColors
import app.theme.AppTextStyles
import app.util2.modifierIf

/**
 * Reminder settings sheet: reminder time, weekday selection, a toggle and the action buttons.
 *
 * @param state  Current reminder settings shown in the sheet.
 * @param onEvent Receives the user's choices as [ReminderAction]s.
 */
@Composable
fun PinPadScreen(
    state: ReminderDialogState,
    onEvent: (ReminderAction) -> Unit,
) {
    // Captured once per composition so that formatTime below can turn state.reminderTime into text
    // with the current Android context.
    val ctx = LocalContext.current

    // Weekday labels, indexed 0..6
    val weekDays = stringArrayResource(id = R.array.week_days)

    // Weekdays two per row; 7 marks an empty cell
    val pinRows = remember {
        // Remembered, so the same layout list survives recompositions. There are four rows of two
        // cells. The last row pairs weekday 6 with the filler value 7, so day 6 takes half the
        // width, like every other cell, instead of stretching across the row.
        mutableStateOf(listOf(listOf(0, 1), listOf(2, 3), listOf(4, 5), listOf(6, 7)))
    }

    // ── Layout: outer sheet box ──────────────────────────────────────────────
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
            .background(AppColors.sheetBackground)
            .fillMaxWidth()
            .padding(horizontal = 20.dp)
            .modifierIf(),
        contentAlignment = androidx.compose.ui.Alignment.TopStart,
    ) {
        // Vertical scrolling keeps the lower rows and the action buttons reachable when the sheet
        // is taller than the available space.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The fixed spacer heights down the column set the sheet's vertical rhythm; changing
            // one shifts everything below it.
            HeightSpacer(30.dp)

            // ── Title ────────────────────────────────────────────────────────
            Text(
                text = stringResource(R.string.reminder_title),
                modifier = Modifier,
                style = AppTextStyles.title.copy(
                    color = AppColors.textPrimary,
                    fontSize = 22.sp,
                )
            )

            HeightSpacer(6.dp)

            // ── Subtitle ─────────────────────────────────────────────────────
            val subtitle = stringResource(R.string.reminder_subtitle)
            // The subtitle reuses the primary text colour at 60% alpha, so it reads as secondary
            // without a separate colour token.
            Text(
                text = subtitle,
                modifier = Modifier,
                style = AppTextStyles.body.copy(
                    color = AppColors.textPrimary.copy(0.6f),
                    fontSize = 15.sp,
                )
            )

            // The time row starts after this gap and spans the full width, so a tap anywhere on it
            // counts, not just on the time text.
            HeightSpacer(19.dp)

            // ── Reminder time ────────────────────────────────────────────────
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickableRow { dispatchReset(onEvent) },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The label gets weight 1f and takes all leftover width. This pushes the formatted
                // time and the arrow icon to the right edge.
                LabelText(
                    stringResource(R.string.reminder_time),
                    16.sp,
                    modifier = Modifier.weight(1f),
                )
                // The time shown depends only on state.reminderTime; tapping the row does not
                // change it here.
                Text(
                    text = formatTime(state.reminderTime, ctx),
                    modifier = Modifier,
                    textAlign = TextAlign.End,
                    style = AppTextStyles.label.copy(
                        color = AppColors.accent(),
                        fontSize = 16.sp,
                    )
                )
                AppIcon(
                    painterResource(R.drawable.ic_arrow_right),
                    Modifier.size(24.dp),
                    AppColors.accent(),
                )
            }

            // A larger gap separates the time row from the weekday section below.
            HeightSpacer(25.dp)

            LabelText(
                stringResource(R.string.reminder_days),
                16.sp,
                modifier = Modifier,
            )

            // The weekday grid starts after this gap.
            HeightSpacer(19.dp)

            // ── Weekday grid ─────────────────────────────────────────────────
            Column(modifier = Modifier) {
                // Each inner list becomes one Row, so the grid's shape follows pinRows exactly.
                pinRows.value.forEach { row ->
                    Row(
                        modifier = Modifier,
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // A value of 0 to 6 is used both as an index into weekDays and as the day
                        // number passed to isAllowedFlag and DayOffset. The string array must
                        // therefore hold at least seven entries.
                        row.forEach { digit ->

                            // Cells 0–6 are weekdays
                            if (digit < 7) {
                                // The checked state is derived on each recomposition from
                                // state.dayMark via isAllowedFlag, for example
                                // isAllowedFlag(state.dayMark, 3) for the fourth label. A tap only
                                // dispatches the day index and does not flip the tick locally.
                                HrOrBpReminderItem(
                                    modifier = Modifier.weight(1f),
                                    checked = isAllowedFlag(state.dayMark, digit),
                                    text = weekDays[digit],
                                    onClick = { dispatchDigit(onEvent, digit) },
                                )
                            }

                            // Cell 7 only fills the remaining space
                            if (digit == 7) {
                                // The weight matches the weekday cells, so the last row's real
                                // cell lines up with the column above it.
                                Spacer(Modifier.weight(1f))
                            }

                        }
                    }
                }
            }

            // A gap separates the weekday grid from the switch row.
            HeightSpacer(19.dp)

            // ── Toggle row ───────────────────────────────────────────────────
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // As in the time row, weight 1f pushes the switch to the far right.
                LabelText(
                    stringResource(R.string.reminder_switch),
                    16.sp,
                    modifier = Modifier.weight(1f),
                )
                // This Switch is fully controlled by state.showOnLockScreen. Its position changes
                // only if the caller updates that field after receiving the dispatched action.
                Switch(
                    checked = state.showOnLockScreen,
                    onCheckedChange = { dispatchFingerprint(onEvent, it) },
                    modifier = Modifier.height(18.dp),
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = AppColors.accent(),
                        checkedTrackColor = AppColors.accent(0.5f),
                        uncheckedThumbColor = AppColors.inactive,
                        uncheckedTrackColor = AppColors.inactive.copy(0.5f),
                    ),
                )
            }

            // A short gap keeps the hint close to the switch it explains.
            HeightSpacer(11.dp)

            // ── Hint text ─────────────────────────────────────────────────────
            Text(
                text = stringResource(R.string.reminder_switch_hint),
                modifier = Modifier.fillMaxWidth(),
                style = AppTextStyles.body.copy(
                    color = AppColors.secondaryText(0.6f),
                    fontSize = 13.sp,
                )
            )

            // The action buttons follow after this gap.
            HeightSpacer(24.dp)

            // ── Actions (confirm enabled only while dateOffsetAction is non-zero) ──
            Column(
                modifier = Modifier.padding(top = 10.dp, bottom = 24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The button is disabled while state.dayMark equals 0. With dayMark 0 it cannot be
                // tapped; any non-zero value enables it.
                SizedLabel(
                    text = stringResource(R.string.reminder_confirm),
                    enabled = state.dayMark != 0,
                    onClick = { dispatchBack(onEvent) },
                )

                // A fixed gap separates the button from the underlined link.
                HeightSpacer(12.dp)

                // The underlined, half-transparent text acts as the secondary action beneath the
                // main button.
                Text(
                    text = stringResource(R.string.reminder_dismiss),
                    modifier = Modifier.clickableText { dispatchSubmit(onEvent) },
                    textDecoration = TextDecoration.Underline,
                    style = AppTextStyles.body.copy(
                        color = AppColors.textPrimary.copy(0.5f),
                        fontSize = 14.sp,
                    )
                )
            }
        }
    }
}

// ────────────────────────────────────────────────────────────────────────────
// Private helpers
// ────────────────────────────────────────────────────────────────────────────

/** Dispatches [ReminderAction.DayOffset] for the tapped weekday. */
private fun dispatchDigit(
    onEvent: (ReminderAction) -> Unit,
    value: Int,
) {
    // The weekday index from the grid (0 to 6) is wrapped unchanged in DayOffset.
    onEvent(ReminderAction.DayOffset(value))
}

/** Dispatches [ReminderAction.Later] when the switch is toggled; the new value is not passed on. */
private fun dispatchFingerprint(onEvent: (ReminderAction) -> Unit, flag: Boolean) {
    // The flag parameter is received but not forwarded, so the caller sees the same Later action
    // whichever way the switch moves.
    onEvent(ReminderAction.Later)
}

/** Dispatches [ReminderAction.Cancel] — used by the action button. */
private fun dispatchBack(onEvent: (ReminderAction) -> Unit) {
    // Sends Cancel; reachable only while the button is enabled.
    onEvent(ReminderAction.Cancel)
}

/** Dispatches [ReminderAction.Dismiss] — used by the underlined text below the action button. */
private fun dispatchSubmit(onEvent: (ReminderAction) -> Unit) {
    // Sends Dismiss with no payload.
    onEvent(ReminderAction.Dismiss)
}

/** Dispatches [ReminderAction.Skip] — used by the reminder time row. */
private fun dispatchReset(onEvent: (ReminderAction) -> Unit) {
    // Sends Skip with no payload; any tap on the time row ends here.
    onEvent(ReminderAction.Skip)
}
