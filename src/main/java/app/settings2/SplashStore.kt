/*
 * Keeps display state, in a store named splash_store, for several styles: a last show time as a
 * long, a last text index as an int and, for some styles, a show count. All are read-only vals
 * that default to zero. Keys are plain literals, so renaming a property keeps its stored entry,
 * but editing a literal reads a different one.
 */
package app.settings2

import kotpref.BasePrefs
import prefdelegates.int
import prefdelegates.long

object SplashStore : BasePrefs() {

    override val prefName: String get() = "splash_store"
    /**
     * Renamed to instanceRef on the JVM so the property getter does not clash with the getInstance
     * function; both return this object.
     */
    @get:JvmName("instanceRef")
    val instance: SplashStore get() = this

    fun getInstance(): SplashStore = this


    /**
     * Each last show time defaults to 0L.
     */
    val todayWeatherStyleLastShowTime by long("today_weather_style_last_show_time", 0L)

    val hrPullNewStyleLastShowTime by long("hr_pull_new_style_last_show_time", 0L)

    val bpPullNewStyleLastShowTime by long("bp_pull_new_style_last_show_time", 0L)

    val weatherNewStyleLastShowTime by long("weather_new_style_last_show_time", 0L)

    val hrHistoryStyleLastShowTime by long("hr_history_style_last_show_time", 0L)

    /**
     * Each last text index starts at 0.
     */
    val lastWeatherPullNewTextIndex by int("last_weather_pull_new_text_index", 0)

    val lastBpPullNewTextIndex by int("last_bp_pull_new_text_index", 0)

    val lastHrPullNewTextIndex by int("last_hr_pull_new_text_index", 0)

    val lastHrHistoryTextIndex by int("last_hr_history_text_index", 0)

    // 次数统计
    val hrPullNewShowTimes by int("hr_pull_new_show_times", 0)

    /**
     * Show counts exist only for some styles; hrHistory, todayWeather, weatherNew and the AI
     * DOCTOR active style have none.
     */
    val bpPullNewShowTimes by int("bp_pull_new_show_times", 0)

    val weatherPullNewShowTimes by int("weather_pull_new_show_times", 0)


    // AI DOCTOR New相关
    val torviMexPullNewStyleLastShowTime by long("ai_doctor_pull_new_style_last_show_time", 0L)

    /**
     * The key uses ai_doctor, not the TorviMex property name, so the literal alone decides which
     * entry is read.
     */
    val torviMexPullNewShowTimes by int("ai_doctor_pull_new_show_times", 0)

    val torviMexPullActiveStyleLastShowTime by long("ai_doctor_pull_active_style_last_show_time", 0L)

    // SmartStepGoal 相关
    val smartStepGoalPullNewStyleLastShowTime by long("smart_step_goal_pull_new_style_last_show_time", 0L)

    val smartStepGoalPullNewShowTimes by int("smart_step_goal_pull_new_show_times", 0)

    // AI DOCTOR 相关
    val lastTorviMexPullNewTextIndex by int("last_ai_doctor_pull_new_text_index", 0)

    /**
     * Also keyed with ai_doctor despite its TorviMex name.
     */
    val lastTorviMexPullActiveTextIndex by int("last_ai_doctor_pull_active_text_index", 0)

    // SmartStepGoal 相关
    val lastSmartStepGoalPullNewTextIndex by int("last_smart_step_goal_pull_new_text_index", 0)

}
