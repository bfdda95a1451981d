package app.achievement

/** Keys of the achievement values that belong to no single card. */
object AchievementKeys {
    /** A card's reach-time key for one level (as the card itself builds it). */
    fun buildKey(source: String, levelValue: Int, type: Int): String =
        AchievementProgress.reachTimeKeyFor(source, levelValue, type)

    /** The number of reached levels when the achievements were last seen (the red dot). */
    fun lastKey(): String = "ach_k_last_seen_count"

    /** Set once the achievements have been opened for the first time. */
    fun firstKey(): String = "ach_k_first_flag"
}
