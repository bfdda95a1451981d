package achievement3

/** The achievement cards' debug switch and log: those of [AchievementCore]. */
object DebugLog {
    val debug: Boolean get() = AchievementCore.debug

    fun logDebug(message: String) = AchievementCore.logDebug(message)
}
