package app.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.breath.HeightSpacer
import app.breath.StatusBarSpace
import app.main.MainTrackerState
import app.main.TrackerWeekData
import app.main.ViewEvent
import app.theme.AppColors
import app.theme.AppTypography
import calendar.CalendarDateUtils

/** The entries of the tracker tab; each is sent as [ViewEvent.TrackerItemClick] and opens its screen. */
object TrackerEntries {
    const val HEART_RATE_MEASURE = 0
    const val HEART_RATE_HISTORY = 1
    const val BLOOD_PRESSURE_ADD = 2
    const val BLOOD_PRESSURE_HISTORY = 3
    const val SLEEP = 4
    const val LOG_EVENT = 5
}

/**
 * The tracker tab: the days of this week with a mark where a heart-rate or blood-pressure entry
 * was made, the chosen day's entries, and the cards that lead to measuring, adding and the
 * histories.
 */
@Composable
fun MainTrackerScreen(
    modifier: Modifier,
    state: MainTrackerState,
    isSelected: Boolean,
    onEvent: (ViewEvent) -> Unit,
) {
    val open: (Int) -> Unit = { onEvent(ViewEvent.TrackerItemClick(it)) }
    val selectedDay = CalendarDateUtils.startOfDay(state.selectedTime)
    val selected = state.weekList.firstOrNull { it.time == selectedDay }

    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState(), enabled = isSelected)
            .padding(horizontal = 20.dp)
    ) {
        StatusBarSpace()
        Text(
            text = stringResource(R.string.p06_tracker_title),
            modifier = Modifier.padding(top = 10.dp, bottom = 16.dp),
            style = AppTypography.title.copy(color = AppColors.textPrimary, fontSize = 28.sp)
        )
        TrackerWeekStrip(state.weekList, selectedDay, state.currentTime, onEvent)
        HeightSpacer(16.dp)
        TrackerCard(
            title = stringResource(R.string.p06_tracker_heart_rate),
            value = selected?.heartRateInfo?.let { stringResource(R.string.p06_tracker_bpm, it.bpm) },
            action = stringResource(R.string.p06_tracker_measure),
            onAction = { open(TrackerEntries.HEART_RATE_MEASURE) },
            onClick = { open(TrackerEntries.HEART_RATE_HISTORY) }
        )
        TrackerCard(
            title = stringResource(R.string.p06_tracker_blood_pressure),
            value = selected?.bpRecord?.let { "${it.systolic}/${it.diastolic}" },
            action = stringResource(R.string.p06_tracker_add),
            onAction = { open(TrackerEntries.BLOOD_PRESSURE_ADD) },
            onClick = { open(TrackerEntries.BLOOD_PRESSURE_HISTORY) }
        )
        TrackerCard(
            title = stringResource(R.string.p06_tracker_sleep),
            value = null,
            action = stringResource(R.string.p06_tracker_add),
            onAction = { open(TrackerEntries.SLEEP) },
            onClick = { open(TrackerEntries.SLEEP) }
        )
        TrackerCard(
            title = stringResource(R.string.p06_tracker_log_event),
            value = null,
            action = stringResource(R.string.p06_tracker_add),
            onAction = { open(TrackerEntries.LOG_EVENT) },
            onClick = { open(TrackerEntries.LOG_EVENT) }
        )
    }
}

/** The seven days of the week; a day with an entry has a dot, today's label is in the theme colour. */
@Composable
private fun TrackerWeekStrip(
    week: List<TrackerWeekData>,
    selectedDay: Long,
    today: Long,
    onEvent: (ViewEvent) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(AppColors.cardBackground)
            .padding(vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceEvenly
    ) {
        for (day in week) {
            val isSelected = day.time == selectedDay
            Column(
                modifier = Modifier
                    .clip(RoundedCornerShape(12.dp))
                    .background(if (isSelected) AppColors.accent(0.1f) else AppColors.Transparent)
                    .clickable { onEvent(ViewEvent.ClickTrackerWeekItem(day.time)) }
                    .padding(horizontal = 6.dp, vertical = 6.dp)
                    .testTag("trackerDay${day.index}"),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = day.weekDayName,
                    style = AppTypography.regular.copy(
                        color = if (day.time == today) AppColors.accent() else AppColors.textSecondary,
                        fontSize = 12.sp
                    )
                )
                Text(
                    text = day.monthDay.toString(),
                    style = AppTypography.medium.copy(color = AppColors.textPrimary, fontSize = 16.sp)
                )
                Box(
                    Modifier
                        .padding(top = 4.dp)
                        .size(6.dp)
                        .background(
                            if (day.heartRateInfo != null || day.bpRecord != null) AppColors.accent() else AppColors.Transparent,
                            CircleShape
                        )
                )
            }
        }
    }
}

@Composable
private fun TrackerCard(
    title: String,
    value: String?,
    action: String,
    onAction: () -> Unit,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .padding(bottom = 12.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(AppColors.cardBackground)
            .clickable(onClick = onClick)
            .padding(16.dp)
            .testTag(title),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(Modifier.weight(1f)) {
            Text(title, style = AppTypography.medium.copy(color = AppColors.textPrimary, fontSize = 16.sp))
            Text(
                text = value ?: "--",
                style = AppTypography.title.copy(color = AppColors.textPrimary, fontSize = 22.sp)
            )
        }
        Text(
            text = action,
            modifier = Modifier
                .clip(RoundedCornerShape(16.dp))
                .background(AppColors.accent())
                .clickable(onClick = onAction)
                .padding(horizontal = 16.dp, vertical = 8.dp),
            style = AppTypography.medium.copy(color = AppColors.onAccent, fontSize = 14.sp)
        )
    }
}
