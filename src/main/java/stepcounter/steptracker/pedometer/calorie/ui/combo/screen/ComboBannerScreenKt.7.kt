package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import app.events.EventTracker
import android.content.Context
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.airbnb.lottie.compose.rememberLottieComposition
import common.R
import app.StringCipher
import kotlinx.coroutines.delay
import app.state2.CalendarSelectedMonthData
import app.state2.ComboDetailData
import widget.LottieAnimation

private val decodedKeyA: String = StringCipher.decrypt("", "")

private val decodedKeyB: String = StringCipher.decrypt("", "")

private fun getCalendarView(calendarState: MutableState<AppConfig>): AppConfig {
    return calendarState.value
}

private fun getCalendarViewFor(calendarState: MutableState<AppConfig>, context: Context): AppConfig {
    return getCalendarView(calendarState)
}

// Pushes the month data into the calendar view only once after each change of the list.
private fun refreshCalendar(list: List<CalendarSelectedMonthData>, flagState: MutableState<Boolean>, calendarView: AppConfig) {
    if (getExpanded(flagState)) {
        setExpanded(flagState, false)
        calendarView.setSelectedMonths(list)
    }
}

@Composable
private fun CalendarSection(list: List<CalendarSelectedMonthData>, onStatsChangedCallback: (CalendarSelectedMonthData) -> Unit, onDaySelectedCallback: (DatePosition) -> Unit, reachGoalDays: () -> Int) {
    val intValue = reachGoalDays()
    val context = LocalContext.current
    val calendarState: MutableState<AppConfig> = remember {
        mutableStateOf(AppConfig(context).apply {
            setOnCalendarChangeListener(object : AppConfig.OnCalendarChangeListener {

                override fun onStatsChanged(b: CalendarSelectedMonthData) {
                    onStatsChangedCallback(b)
                }

                override fun onDaySelected(m4: DatePosition) {
                    EventTracker.log(context, StringCipher.decrypt("", ""))
                    onDaySelectedCallback(m4)
                }
            })
        })
    }

    LaunchedEffect(intValue) {
        if (intValue > 0) {
            createPageState(calendarState).refreshSelectedDay()
        }
    }

    val flagState: MutableState<Boolean> = remember { mutableStateOf(true) }

    LaunchedEffect(list) {
        updateFlagState(flagState, true)
    }

    AndroidView(factory = { getCalendarViewFor(calendarState, it) }, modifier = Modifier.fillMaxWidth().background(Color.f()), update = { refreshCalendar(list, flagState, it) })
}

@Composable
private fun renderComboScreen(data: ComboDetailData, modifier: Modifier, onAction: (View) -> Unit) {
    val streakChallenge = data.streakChallenge
    if (streakChallenge.isChallenging && !streakChallenge.isChallengeSuccess) {
        renderExpandedCard(data, modifier, onAction)
    } else {
        renderTitleAndAction(data, modifier, onAction)
    }
}

@Composable
private fun ProgressChartSection() {
    val compositionResult = rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.combo_progress))
    val animatable = rememberLottieAnimatable()
    val composition = screenStateValue(compositionResult)
    LaunchedEffect(composition) {
        if (toCalorieDetail(compositionResult) == null) return@LaunchedEffect
        animatable.snapTo(toCalorieDetail(compositionResult), 0f)
        delay(200)
        animatable.animate(toCalorieDetail(compositionResult), iterations = 1)
    }
    LottieAnimation(Modifier.height(120.dp), animatable.composition, { getItemWidth(animatable) })
}

private fun getExpanded(flagState: MutableState<Boolean>): Boolean {
    return flagState.value
}

private fun setExpanded(flagState: MutableState<Boolean>, expanded: Boolean) {
    flagState.value = expanded
}

private fun applyPadding(scope: ConstrainScope) {
    scope.start.linkTo(scope.parent.start)
    scope.top.linkTo(scope.parent.top)
}

private fun applyChartInsets(ref: ConstrainedLayoutReference, scope: ConstrainScope) {
    scope.start.linkTo(ref.start)
    scope.end.linkTo(ref.end)
    scope.top.linkTo(ref.bottom, 2.dp)
}

private fun applyDualInsets(ref: ConstrainedLayoutReference, topRef: ConstrainedLayoutReference, scope: ConstrainScope) {
    scope.start.linkTo(ref.start)
    scope.top.linkTo(topRef.bottom)
    scope.end.linkTo(ref.end)
}
