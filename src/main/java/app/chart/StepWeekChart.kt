package app.chart

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.layout.NewStepWeekChart
import app.layout.OtherMonthChart
import app.layout.chartHeight
import app.layout.chartLabelHeight
import app.main.MainHomeState
import app.main.ViewEvent
import app.theme.AppColors
import app.theme.AppTypography

/** This week's steps under the day ring, with the step goal as a line. */
@Composable
fun StepWeekChart(state: MainHomeState, isCurrentPage: Boolean, onEvent: (ViewEvent) -> Unit) {
    val week = state.weekPageList.lastOrNull() ?: return
    WeekCard {
        NewStepWeekChart(
            Modifier
                .fillMaxWidth()
                .height((chartHeight + chartLabelHeight).dp),
            week.stepChartData, state.stepGoal, state.goalLineAnim, isCurrentPage, false, { state.stepStartBarAnim }
        )
    }
}

/** This week's calories (1), active minutes (2) or distance (3) under the day ring, with the goal as a line. */
@Composable
fun GoalWeekChart(goalType: Int, isCurrentPage: Boolean, state: MainHomeState) {
    val week = state.weekPageList.lastOrNull() ?: return
    val (chart, goal, shown) = when (goalType) {
        1 -> Triple(week.caloriesChartData, state.calorieGoal.toFloat(), state.caloriesStartBarAnim)
        2 -> Triple(week.timeChartData, state.timeGoal.toFloat(), state.timeStartBarAnim)
        else -> Triple(week.distanceChartData, state.distanceGoal, state.distanceStartBarAnim)
    }
    WeekCard {
        OtherMonthChart(
            Modifier
                .fillMaxWidth()
                .height((chartHeight + chartLabelHeight).dp),
            chart, week.otherData.getValueByType(goalType), week.otherData.activeDayCount, isCurrentPage, goalType,
            { shown }, goal, true
        )
    }
}

@Composable
private fun WeekCard(content: @Composable () -> Unit) {
    Column(
        modifier = Modifier
            .padding(top = 12.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(24.dp))
            .background(AppColors.cardBackground)
            .padding(start = 14.dp, top = 16.dp, end = 8.dp, bottom = 16.dp)
    ) {
        Text(
            text = stringResource(R.string.p06_this_week),
            modifier = Modifier.padding(start = 6.dp, bottom = 8.dp),
            style = AppTypography.medium.copy(color = AppColors.textPrimary, fontSize = 16.sp)
        )
        content()
    }
}
