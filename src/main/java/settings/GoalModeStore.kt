package settings

import kotlinx.coroutines.flow.Flow

/**
 * The goal mode of the home screen: one step goal, or the several goals (steps, calories,
 * distance, time) of the multi-goal switch. The stored value is AppConfig's switch; the app reads
 * it once at the start (MyApp) and keeps it for the synchronous readers.
 */
object GoalModeStore {
    @Volatile
    var isMultiGoal: Boolean = false
        private set

    fun fetchConfig(): Flow<Boolean> = AppConfig.multiGoalSwitchOpen

    fun setGoalMode(multiGoal: Boolean) {
        isMultiGoal = multiGoal
    }
}
