/*
 * Builds the screen state for a reached achievement goal on a background coroutine as soon as the
 * view model is created. It reads the params item from the saved state and looks up ReachContent
 * for its type. From that content it derives the value, labels, button text, max-level flag, combo
 * count and streak state. It publishes them with setState and then cancels the matching
 * notifications. If the state still has no data afterwards, it sends a Dismiss effect so the
 * screen closes.
 */
package achievement2

import android.app.Application
import achievement3.ReachContent
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.attrs.StringDecoder
import app.share.StepDataRepository
import app.state2.StreakChallengeUtils
import app.steps.StepUtils
import base.AppViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.language.ActivityTabStore

class AchievementReachGoalViewModel(application: Application, savedState: SavedStateHandle) : AppViewModel<AchievementReachGoalPowerState, ReachGoalEffect>(application, savedState) {

    init {
        // Dispatchers.Default keeps content lookups and record reads off the main thread. Any
        // Throwable after the saved item is read is caught, so a failure leaves the current state
        // as it was.
        viewModelScope.launch(Dispatchers.Default) {
            val itemData = savedState.get<AchPowerParamsItem>(StringDecoder.decode("", ""))
            try {
                if (itemData != null) {
                    val type = itemData.type
                    val content = ReachContent.getInstanceAt(this@AchievementReachGoalViewModel.application, type)
                    if (content != null) {
                        val level = itemData.level
                        val maxValue = content.getValue(level)
                        val levelString = content.getLabel(this@AchievementReachGoalViewModel.application, level)
                        val categoryName = fetchTextSafely(type, level)
                        val btnText = content.createReachText(this@AchievementReachGoalViewModel.application, level, true)
                        val isMax = content.isMaxLevel(level)

                        val streakChallengeState = StreakChallengeUtils.checkStreakChallengeState(StepDataRepository.getRecords(), false)

                        // copy keeps the rest of the current state and replaces only data. The
                        // combo count is comboCount plus comboOffset, so 5 and 2 give 7. The label
                        // is the second element of the pair that createReachLabel returns for the
                        // current locale.
                        setState {
                            copy(data = AchievementReachGoalPowerData(type, level, maxValue, levelString, btnText,
                                    content.createReachLabel(this@AchievementReachGoalViewModel.application, level, true, ActivityTabStore.currentLocale).second,
                                    categoryName, true, isMax, StepUtils.comboCount + StepUtils.comboOffset, streakChallengeState))
                        }
                        // Runs only when content was found, and only after the state is set.
                        NotificationHelper.cancelNotifications(this@AchievementReachGoalViewModel.application, type, level)
                    }
                }

                // Close when there is nothing to show
                if ((uiState.value as AchievementReachGoalPowerState).data == null) {
                    // Reached when the params item is missing or ReachContent has no entry for its
                    // type.
                    sendEffects(ReachGoalEffect.Dismiss)
                }
            } catch (ignore: Throwable) {
            }

        }
    }

    /**
     * The starting state has null data until the init coroutine fills it.
     */
    override fun initialState(): AchievementReachGoalPowerState = ensureState(AchievementReachGoalPowerState())

    /**
     * Returns an empty string on any Exception, so a failing category lookup does not stop the
     * state from being built.
     */
    private fun fetchTextSafely(type: Int, level: Int): String {
        return try {
            NotificationHelper.getCategoryName(application, type, level)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun onEvent(event: ReachGoalAction) {

    }
}
