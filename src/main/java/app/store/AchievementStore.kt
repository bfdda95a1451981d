package app.store

import achievement3.ReachContent
import android.content.Context
import app.stats.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** The achievements' stored state as the debug screen sets it, in the store the achievement screens read. */
object AchievementStore {
    /**
     * Marks [level] of the achievement of [type] reached (its notified level and reach time, and reach
     * times for the levels under it), as the reach check stores a level it finds reached.
     */
    fun setPowerReached(context: Context, type: Int, level: Int, reached: Boolean) {
        GlobalScope.launch(Dispatchers.Default) {
            val card = ReachContent.getInstanceAt(context, type) ?: return@launch
            if (reached && card.markLevelReached("_sc_notify", level)) {
                val time = System.currentTimeMillis() - 1
                for (below in (level - 1) downTo 0) {
                    card.markPreviousReached(below, time)
                }
            }
        }
    }

    /** Stores [value] under [key] among the achievements' values. */
    suspend fun saveFlag(context: Context, key: String, value: Boolean) {
        Logger.bridge.callFunctionAsync(key, value)
    }
}
