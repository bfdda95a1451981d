package achievementprovider

import android.content.Context
import app.stats.Logger

/** Reaches the achievements from the step data: after the step history changed, they check again what was reached. */
object AchievementBridgeProvider {

    fun get(): AchievementBridgeProvider = this

    fun refresh(context: Context) {
        Logger.callFunction(context)
    }
}
