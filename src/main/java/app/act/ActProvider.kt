package app.act

import achievements.AchievementBridge
import app.stats.Logger

/** Hands the achievement cards their bridge to the app (stored values, units, log). */
class ActProvider {
    companion object {
        val act: AchievementBridge get() = Logger.bridge
    }
}
