package app.splash2

/**
 * The splash styles, by the key the splash state and the trackers carry. The quote splash may
 * show one of eight pull styles instead (each points the user at a feature); each pull style keeps
 * its own last-shown time in SplashStore.
 */
enum class SplashType(val key: String) {
    FirstOpen("first_open"),
    Quotes("quotes"),
    Daily("daily"),
    DailyWeather("daily_weather"),
    Classic("classic"),

    /** Heart-rate measuring, new users. */
    Rating("hr_pull_new"),

    /** Blood-pressure records, new users. */
    Widget("bp_pull_new"),

    /** Weather, new users. */
    Battery("weather_pull_new"),

    /** Today's weather. */
    Alarm("today_weather"),

    /** Heart-rate history. */
    Notice("hr_history"),

    /** The health chat, new users. */
    Theme("ai_doctor_pull_new"),

    /** The health chat, active users. */
    Share("ai_doctor_pull_active"),

    /** The smart step goal, new users. */
    Feedback("smart_step_goal_pull_new");

    val isPull: Boolean get() = ordinal >= Rating.ordinal

    companion object {
        fun of(key: String?): SplashType? = entries.firstOrNull { it.key == key }
    }
}
