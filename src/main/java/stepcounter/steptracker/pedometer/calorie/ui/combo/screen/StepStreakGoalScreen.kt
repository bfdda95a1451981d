package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.breath.AppIcon
import app.breath.ButtonText
import app.breath.StatusBarSpacer
import app.breath.VerticalSpacer
import app.breath.noRippleClickable
import app.state2.StepStreakEvent
import app.state2.StepStreakGoalState
import app.theme.AppColors
import app.theme.AppTypography

/**
 * The streak goal page of StepStreakGoalActivity: the three streak challenges to choose from
 * (SelectStreak), the daily step goal they count with (its row asks to change it: SkipStreak),
 * the start of the chosen challenge (ResetStreak, which stores it) and the close icon (DismissStreak).
 */
@Composable
fun ScreenContent(
    state: StepStreakGoalState,
    onEvent: (StepStreakEvent) -> Unit
) {
    val data = state.data
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.surface)
            .padding(horizontal = 20.dp)
    ) {
        StatusBarSpacer()
        Box(modifier = Modifier.fillMaxWidth().padding(top = 16.dp)) {
            AppIcon(
                painterResource(R.drawable.ic_combo_close),
                Modifier
                    .align(Alignment.TopEnd)
                    .size(24.dp)
                    .noRippleClickable { onEvent(StepStreakEvent.DismissStreak) }
            )
        }
        VerticalSpacer(20.dp)
        Text(
            text = stringResource(R.string.streak_goal_page_title),
            style = AppTypography.headline.copy(color = AppColors.primary, fontSize = 26.sp)
        )
        if (data != null) {
            VerticalSpacer(24.dp)
            listOf(ProgressLevel.LOW, ProgressLevel.MEDIUM, ProgressLevel.HIGH).forEach { option ->
                val label = when (option) {
                    ProgressLevel.LOW -> stringResource(R.string.streak_goal_short)
                    ProgressLevel.MEDIUM -> stringResource(R.string.streak_goal_medium)
                    else -> stringResource(R.string.streak_goal_long)
                }
                val selected = data.selectStreakOption == option
                Text(
                    text = stringResource(R.string.streak_goal_days, label, option.targetDays.toString()),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 12.dp)
                        .clip(RoundedCornerShape(16.dp))
                        .border(2.dp, if (selected) AppColors.primary else AppColors.primary.copy(alpha = 0.1f), RoundedCornerShape(16.dp))
                        .clickable { onEvent(StepStreakEvent.SelectStreak(option)) }
                        .padding(horizontal = 16.dp, vertical = 18.dp),
                    style = AppTypography.body.copy(color = AppColors.primary, fontSize = 16.sp)
                )
            }
            VerticalSpacer(12.dp)
            Text(
                text = stringResource(R.string.streak_goal_step_goal, data.stepGoal.toString()),
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onEvent(StepStreakEvent.SkipStreak) }
                    .padding(vertical = 12.dp),
                style = AppTypography.body.copy(color = AppColors.primary.copy(alpha = 0.6f), fontSize = 14.sp)
            )
        }
        Box(modifier = Modifier.weight(1f))
        ButtonText(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
                .clip(RoundedCornerShape(16.dp))
                .clickable(enabled = data?.selectStreakOption != null) { onEvent(StepStreakEvent.ResetStreak) }
                .background(if (data?.selectStreakOption != null) AppColors.primary else AppColors.primary.copy(alpha = 0.3f)),
            text = stringResource(R.string.streak_goal_start),
            color = AppColors.surface
        )
        VerticalSpacer(40.dp)
    }
}
