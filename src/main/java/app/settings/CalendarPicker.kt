/*
 * Shows a sheet where the user picks a date up to today on three wheels (year, month, day) and
 * hands the chosen instant back as epoch millis. datePickerContent keeps the latest millis in
 * state, and calendarPanel updates it through onDateSelected. calendarPanel builds its wheel lists
 * from today's date and initialMillis. Effects keyed on the wheel indices rebuild the month and
 * day lists and recompute the selected date. A derived millis value then decides when the callback
 * fires.
 */
package app.settings

import app.breath.PrimaryButton
import app.breath.SecondaryButton
import app.wheelpicker.WheelPickerContent
import app.wheelpicker.WheelTextStyles
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.breath.TintedIcon
import app.breath.noRippleClickable
import app.modifiers.pickerDecoration
import app.theme.AppColors
import app.theme.AppTypography
import app.wheelpicker.WheelState
import app.wheelpicker.rememberWheelState
import app.breath.BottomSpacer
import calendar.CalendarUtils
import java.util.Calendar

/**
 * Lays out a back icon and title header, then the wheel panel, then Confirm and Cancel buttons;
 * only Confirm reports a date, passing the last millis the panel sent.
 */
@Composable
fun datePickerContent(
    initialMillis: Long,
    onDismiss: () -> Unit = {},
    onConfirm: (Long) -> Unit = {},
    onCancel: () -> Unit = {},
) {
    // Starts at initialMillis, but the panel's millis effect runs on first composition and
    // overwrites it with the millis of the year/month/day read from initialMillis.
    var selectedDate by remember { mutableLongStateOf(initialMillis) }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
            .padding(bottom = 24.dp)
    ) {
        Row(
            modifier = Modifier
                .padding(top = 30.dp)
                .padding(start = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The back icon has no ripple and calls onDismiss, which is separate from onCancel on
            // the Cancel button.
            TintedIcon(
                painterResource(R.drawable.ic_back),
                Modifier
                    .size(18.dp)
                    .noRippleClickable(onClick = { onDismiss() }),
                AppColors.textPrimary,
            )
            Column(modifier = Modifier.padding(start = 8.dp)) {
                Text(
                    text = stringResource(R.string.select_date),
                    style = AppTypography.title.copy(
                        color = AppColors.textPrimary,
                        fontSize = 22.sp,
                    ),
                )
                Text(
                    text = stringResource(R.string.select_date_hint),
                    style = AppTypography.body.copy(
                        color = AppColors.textPrimary.copy(alpha = 0.6f),
                        fontSize = 16.sp,
                    ),
                )
            }
        }
        Column(modifier = Modifier.padding(start = 24.dp, top = 30.dp, end = 24.dp)) {
            // The panel gets the same initialMillis to position its wheels, and each reported date
            // is converted to millis here.
            calendarPanel(modifier = Modifier, initialMillis = initialMillis, onDateSelected = { calendar ->
                selectedDate = calendar.toCalendar().timeInMillis
            })
            PrimaryButton(
                modifier = Modifier.padding(top = 30.dp),
                text = stringResource(R.string.confirm),
                onClick = { onConfirm(selectedDate) },
            )
            SecondaryButton(
                modifier = Modifier.padding(top = 10.dp),
                text = stringResource(R.string.cancel),
                onClick = { onCancel() },
            )
            BottomSpacer()
        }
    }
}

@Composable
private fun dateWheel(
    modifier: Modifier,
    state: WheelState,
    items: List<String>,
    cyclic: Boolean = false,
) {
    // Remembered so the interpolator is created once, not on every recomposition of the wheel.
    val styles = remember { WheelTextStyles.interpolator() }
    // Each row receives its index and a roll value, which blends the colour and font size between
    // the unselected and selected styles.
    WheelPickerContent(modifier, state, items.size, cyclic = cyclic) { index, roll ->
        Text(
            items[index],
            color = styles.color(roll, WheelTextStyles.unselected.color, WheelTextStyles.selected.color),
            style = WheelTextStyles.selected.copy(fontSize = styles.fontSize(roll, WheelTextStyles.unselected.fontSize, WheelTextStyles.selected.fontSize)),
        )
    }
}

@Composable
private fun calendarPanel(
    modifier: Modifier,
    initialMillis: Long = System.currentTimeMillis(),
    onDateSelected: (calendar.Calendar) -> Unit = {},
) {
    // Today's fields are read first; the same instance is then moved to initialMillis, so these
    // reads must come before the assignment below. None of these values is remembered, so they are
    // recomputed on every recomposition.
    val currentCalendar = Calendar.getInstance()
    val currentYear = currentCalendar[Calendar.YEAR]
    val currentMonth = currentCalendar[Calendar.MONTH] // 0-indexed
    val currentDay = currentCalendar[Calendar.DAY_OF_MONTH]

    currentCalendar.timeInMillis = initialMillis
    val selectedYear = currentCalendar[Calendar.YEAR]
    val selectedMonth = currentCalendar[Calendar.MONTH] // 0-indexed
    val selectedDay = currentCalendar[Calendar.DAY_OF_MONTH]

    // At least the last two years, further back if the initial date is older
    val yearsOfCalender by remember {
        val initialCalendar = Calendar.getInstance()
        initialCalendar.timeInMillis = initialMillis
        // For example, with a current year of 2024 and an initial year of 2019, span is 5 and
        // numberRange gets 2019 and 2024. An initial year of 2023 gives span 1, so 2022 is used as
        // the lower bound. A future initial year makes span negative, which also falls back to 2.
        val span = currentYear - initialCalendar[Calendar.YEAR]
        mutableStateOf(
            CalendarUtils.numberRange(
                currentYear - (if (span > 2) span else 2),
                currentYear
            )
        )
    }

    // Months after the current one are not offered in the current year
    var monthsOfCalender by remember {
        // In the current year with today in March (index 2), only "1".."3" are offered; any other
        // year lists all 12.
        val monthCount = if (currentYear == selectedYear) currentMonth + 1 else 12
        mutableStateOf((1..monthCount).map { it.toString() })
    }

    // Days after today are not offered in the current month
    var daysOfCalender by remember {
        mutableStateOf(
            if (currentYear == selectedYear && currentMonth == selectedMonth) {
                // daysOfMonth takes a 1-based month, and filterIndexed keeps the first currentDay
                // entries, so on the 15th only 15 days remain.
                CalendarUtils.daysOfMonth(selectedYear, selectedMonth + 1)
                    .filterIndexed { index, _ -> index + 1 <= currentDay }
            } else {
                CalendarUtils.daysOfMonth(selectedYear, selectedMonth + 1)
            }
        )
    }

    // indexOf returns -1 when the initial year is not in the list, such as a future year.
    // coerceAtLeast(0) then starts the wheel on the oldest year.
    val yearWheelState = rememberWheelState(
        yearsOfCalender.indexOf(selectedYear.toString()).coerceAtLeast(0)
    )
    // Wheel indices are 0-based positions in lists of 1-based labels, so month index 0 is "1" and
    // day index is selectedDay - 1.
    val monthWheelState = rememberWheelState(selectedMonth)
    val dayWheelState = rememberWheelState(selectedDay - 1)

    // Holds a calendar.Calendar with a 1-based month, matching what the effects below build.
    val selectedDate = remember {
        mutableStateOf(calendar.Calendar(selectedYear, selectedMonth + 1, selectedDay))
    }

    // Recomputed only when the year index changes. The month wheel wraps only in past years, where
    // all 12 months are listed.
    val notInCurrentYear by remember(yearWheelState.currentIndex) {
        mutableStateOf(yearsOfCalender[yearWheelState.currentIndex] != currentYear.toString())
    }

    Row(modifier = modifier.pickerDecoration()) {
        dateWheel(
            modifier = Modifier
                .weight(1.7f)
                .padding(start = 10.dp, end = 5.dp),
            state = yearWheelState,
            items = yearsOfCalender,
        )
        dateWheel(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 5.dp),
            state = monthWheelState,
            items = monthsOfCalender,
            cyclic = notInCurrentYear,
        )
        dateWheel(
            modifier = Modifier
                .weight(1f)
                .padding(start = 5.dp, end = 10.dp),
            state = dayWheelState,
            items = daysOfCalender,
        )
    }

    // When the year changes, the month list is rebuilt and the month and day are clamped into the
    // new lists. The month clamp reads monthsOfCalender after the reassignment above. Each list is
    // reassigned only when its size changes.
    LaunchedEffect(yearWheelState.currentIndex) {
        val year = yearsOfCalender[yearWheelState.currentIndex].toInt()
        val monthCount = if (currentYear == year) currentMonth + 1 else 12
        val months = (1..monthCount).map { it.toString() }
        if (months.size != monthsOfCalender.size) {
            monthsOfCalender = months
        }
        // The wheel index may still point past a shortened list. For example, moving from December
        // of a past year to the current year in March gives minOf(12, 3) = 3.
        val month = minOf(monthWheelState.currentIndex + 1, monthsOfCalender.size)
        val days = if (currentYear == year && currentMonth + 1 == month) {
            CalendarUtils.daysOfMonth(year, month)
                .filterIndexed { index, _ -> index + 1 <= currentDay }
        } else {
            CalendarUtils.daysOfMonth(year, month)
        }
        if (days.size != daysOfCalender.size) {
            daysOfCalender = days
        }
        // The day is clamped the same way, e.g. the 31st becomes 30 when the new month has 30
        // days.
        val day = minOf(dayWheelState.currentIndex + 1, daysOfCalender.size)
        selectedDate.value = calendar.Calendar(year, month, day)
    }

    // This runs on a month change and also on a year change, alongside the effect above. It
    // recomputes the day list using the unclamped wheel month.
    LaunchedEffect(yearWheelState.currentIndex, monthWheelState.currentIndex) {
        val year = yearsOfCalender[yearWheelState.currentIndex].toInt()
        val month = monthWheelState.currentIndex + 1
        val days = if (currentYear == year && currentMonth + 1 == month) {
            CalendarUtils.daysOfMonth(year, month)
                .filterIndexed { index, _ -> index + 1 <= currentDay }
        } else {
            CalendarUtils.daysOfMonth(year, month)
        }
        if (days.size != daysOfCalender.size) {
            daysOfCalender = days
        }
        val day = minOf(dayWheelState.currentIndex + 1, daysOfCalender.size)
        selectedDate.value = calendar.Calendar(year, month, day)
    }

    // A day scroll alone keeps the year and month lists, so the three indices are read directly.
    LaunchedEffect(dayWheelState.currentIndex) {
        val year = yearsOfCalender[yearWheelState.currentIndex].toInt()
        val month = monthWheelState.currentIndex + 1
        val day = dayWheelState.currentIndex + 1
        selectedDate.value = calendar.Calendar(year, month, day)
    }

    // Converting to millis means the effect below fires only when the instant changes, not every
    // time an equal Calendar is assigned.
    val selectedMillis by remember {
        derivedStateOf { selectedDate.value.toCalendar().timeInMillis }
    }
    // This also runs once on first composition, reporting the date the wheels start at.
    LaunchedEffect(selectedMillis) {
        onDateSelected(selectedDate.value)
    }
}
