package app.goal.state

import app.R

/** How active the user says they are (first smart goal page, fewer than 7 days of steps). */
enum class ActivityLevelKind(val code: Int, val titleRes: Int, val subtitleRes: Int, val iconRes: Int) {
    TIER_1(0, R.string.activity_level_tier1_title, R.string.activity_level_tier1_subtitle, R.drawable.activity_level_tier1),
    TIER_2(1, R.string.activity_level_tier2_title, R.string.activity_level_tier2_subtitle, R.drawable.activity_level_tier2),
    TIER_3(2, R.string.activity_level_tier3_title, R.string.activity_level_tier3_subtitle, R.drawable.activity_level_tier3);

    /** The label the page events are logged with. */
    val label: String get() = name.lowercase()

    companion object {
        fun fromCode(code: Int): ActivityLevelKind? = entries.firstOrNull { it.code == code }
    }
}
