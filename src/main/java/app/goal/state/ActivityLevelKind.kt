package app.goal.state

/** How active the user says they are (first smart goal page, fewer than 7 days of steps). */
enum class ActivityLevelKind(val code: Int) {
    TIER_1(0),
    TIER_2(1),
    TIER_3(2);

    /** The label the page events are logged with. */
    val label: String get() = name.lowercase()

    companion object {
        fun fromCode(code: Int): ActivityLevelKind? = entries.firstOrNull { it.code == code }
    }
}
