/*
 * Shows a horizontal pager of date keys, one per page, fed by a module-level MutableStateFlow of
 * DayListState. DayStrip collects that flow and sizes and keys its pages from the current list,
 * then on first composition starts CycleDaysJob on Dispatchers.Default, which keeps replacing the
 * flow's value. buildDayList yields one date key per day from the given January day through 31
 * December 2024, and getDays returns the mutable flow itself, so any caller can write to it.
 */
package app.debug

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import app.steps.DateUtils
import app.theme.AppColors
import app.theme.AppTypography
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.util.Calendar

@Composable
fun DayStrip() {

    val scope = rememberCoroutineScope()
    val dayState = getDays().collectAsState()  // collect the flow as Compose state
    val context = LocalContext.current

    // Local copy - reads once per recomposition, no Flow inside lambdas
    val days = dayState.value.days

    // pageCount is a lambda over the list captured in this composition, so the count follows each
    // swap: 366 pages for day 1, since 2024 is a leap year, and 365 for day 2.
    val pagerState = rememberPagerState(
        initialPage = 0,
        initialPageOffsetFraction = 0f,
        pageCount = { days.size }
    )

    HorizontalPager(
        state = pagerState,
        modifier = Modifier.fillMaxWidth(),
        flingBehavior = PagerDefaults.flingBehavior(
            state = pagerState,
            snapPositionalThreshold = 0.3f
        ),
        key = { page ->  // stable key - Compose uses this to match pages during recomposition
            try {
                // The modulo keeps the index in range when the page count and list size disagree;
                // if days is empty, % 0 throws ArithmeticException and the raw page index becomes
                // the key.
                days[page % days.size].date
            } catch (e: Exception) {
                page
            }
        }
    ) { page ->

        // Use days local copy - no context here

        Text(
            text = "${days[page].date}",
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = AppTypography.body.copy(fontSize = 40.sp, color = AppColors.dayText)
        )
    }

    // Keyed on Unit, so the job starts once per entry into composition, and because it runs in
    // scope it is cancelled when DayStrip leaves composition.
    LaunchedEffect(Unit) {
        scope.launch(Dispatchers.Default) {
            CycleDaysJob()
        }
    }
}


private val days = MutableStateFlow(
    DayListState(
        days = buildDayList(2).toList()
    )
)

fun getDays(): MutableStateFlow<DayListState> = days


private fun buildDayList(
    day: Int
): List<PagerTestItem> {

    val calendar = Calendar.getInstance().apply {
        set(2024, Calendar.JANUARY, day, 0, 0, 0)
        set(Calendar.MILLISECOND, 0)
    }

    val end = Calendar.getInstance().apply {
        set(2024, Calendar.DECEMBER, 31, 0, 0, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    val result = mutableListOf<PagerTestItem>()

    // One entry per calendar day up to the end of the year
    while (calendar.timeInMillis <= end) {
        result.add(
            PagerTestItem(
                DateUtils.toDateKeyFromMillis(calendar.timeInMillis)
            )
        )
        calendar.add(Calendar.DAY_OF_MONTH, 1)
    }

    return result
}

fun dayListFor(day: Int): List<PagerTestItem> {
    val result = buildDayList(day)
    return result
}
