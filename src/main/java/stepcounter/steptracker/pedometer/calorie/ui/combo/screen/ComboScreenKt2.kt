/*
 * Chooses the combo screen: an empty box in the page colour while data is null, otherwise one of
 * three screens, each given the same data and event callback.
 */
package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.AppColors
import app.state2.ComboPowerState
import app.state2.StreakAction

@Composable
fun ComboScreen(
    state: ComboPowerState,
    onEvent: (StreakAction) -> Unit,
) {
    val data = state.data
    if (data != null) {
        // Branch order sets priority: a successful challenge wins even when yesterdayFrozen is
        // also true, and the history screen shows only when both flags are false.
        when {
            data.streakChallengeState.isChallengeSuccess -> {
                ScreenContent(
                    data = data,
                    onAction = onEvent,
                )
            }

            data.yesterdayFrozen -> {
                FrozenStreakScreen(
                    data = data,
                    onAction = onEvent,
                )
            }

            else -> {
                StepHistoryScreen(data = data, onAction = onEvent)
            }
        }
    } else {
        Box(
            modifier =
                Modifier
                    .fillMaxSize()
                    .background(AppColors.pageBackground),
        )
    }
}
