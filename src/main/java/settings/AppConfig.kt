/*
 * Holds the app's saved settings in one Kotlin object built on key-value delegates. The plain
 * delegates (intPref, longPref, booleanPref, floatPref, stringPref) read and write on the spot,
 * while the *FlowPref delegates expose values as flows. Several keys are bound twice, once as a
 * var and once as a flow, so both views read and write the same stored entry. The second half
 * exposes the same values under more names: @JvmField snapshots taken when the object is built,
 * functions that call the getter on each use, and accessors with renamed JVM names. Last come a
 * few helpers for unit conversion, language codes, package versions and date formatting.
 */
package settings

import flowprefs.booleanFlowPref
import flowprefs.floatFlowPref
import flowprefs.intFlowPref
import flowprefs.longFlowPref
import flowprefs.stringFlowPref
import kotpref.BasePrefs
import app.control.SplashStyle
import app.language.ActivityTabStore
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.format.DateFormat
import kotlinx.coroutines.flow.Flow
import java.util.Date
import java.util.Locale

/**
 * A single instance for the whole process; getInstance, instance, flows and prefs below all hand
 * out this same object.
 */
internal object AppConfig : BasePrefs() {
    /**
     * Every key below is stored under this name, so changing it, or any key string, leaves
     * previously saved values unread and each property falls back to its default.
     */
    override val prefName: String = "config"

    val sensitivityFlow by intFlowPref("key_sensitivity_new", 2)

    var openTimes by intPref("key_open_times", 0)

    var ratePoint by intPref("key_rate_point", 0)

    val maxRecord by intFlowPref("key_max_record", 0)
    var reqNotifyShowCount by intPref("key_req_notify_showcount", 0)

    val multiGoalSwitchOpen by booleanFlowPref("key_multi_goal_switch_open", false)

    val stepGoal by intFlowPref("key_goal", 6000)

    /**
     * Each goal has a companion timestamp stored under the goal's key plus "__udt", defaulting to
     * 0L; nothing in this object writes it when the goal changes, so whoever updates a goal has to
     * set its time separately.
     */
    val stepGoalUpdateTimeFlow by longFlowPref("key_goal__udt", 0L)

    val calorieGoal by intFlowPref("key_calorie_goal", 300)

    val calorieGoalUpdateTimeFlow by longFlowPref("key_calorie_goal__udt", 0L)

    /**
     * Kilometre and mile goals are stored independently: the 3 km default is 3 × 0.621371 ≈ 1.86
     * miles by kmToMiles, not the 1 mile default below, so switching units converts nothing here.
     */
    val distanceKmGoal by floatFlowPref("key_distance_km_goal", 3f)

    val distanceKmGoalUpdateTimeFlow by longFlowPref("key_distance_km_goal__udt", 0L)


    val distanceMileGoal by floatFlowPref("key_distance_mile_goal", 1f)

    val distanceMileGoalUpdateTimeFlow by longFlowPref("key_distance_mile_goal__udt", 0L)

    val timeGoal by intFlowPref("key_time_goal", 30)

    val timeGoalUpdateTimeFlow by longFlowPref("key_time_goal__udt", 0L)

    val lastStartDateFlow by longFlowPref("key_last_start_date", 0L)

    private val firstDate8NotifyRecord by longFlowPref("key_first_date_8notify_record", 0L)

    val firstDate8NotifyRecordNew by longFlowPref("key_first_date_8notify_record_new", 0L)

    /**
     * goalDate and goalDateFlow share "key_goal_date" with the same -1L default, so the
     * synchronous var and the flow agree on an unset value; a different default on one side would
     * make them disagree until the key is first written.
     */
    var goalDate by longPref("key_goal_date", -1L)
    val goalDateFlow by longFlowPref("key_goal_date", -1L)

    var canReGoalDateSourceNotification by longPref("key_can_re_goal_date_source_notification", 0L)
    var canReGoalDate by longPref("key_can_re_goal_date", -1L)

    private var goalRibbonsDate by longPref("key_goal_ribbons_date", -1L)

    var nearlyGoalDate by longPref("key_nearly_goal_date", -1L)

    var nearlyGoalCosted by longPref("key_nearly_goal_costed", -1L)

    val maxRecordDateSourceNotification by longFlowPref("key_max_record_date_source_notification", -1L)
    val maxRecordDateSourceRibbon by longFlowPref("key_max_record_date_source_ribbon", -1L)

    /**
     * Same pairing as goalDate: firstUseDate and firstUseDateFlow both use "key_first_date" with
     * -1L, while firstUseTime is a separate key.
     */
    var firstUseDate by longPref("key_first_date", -1L)
    val firstUseDateFlow by longFlowPref("key_first_date", -1L)

    val firstUseTime by longFlowPref("key_first_use_time", -1L)

    private var lastAdNotifyTime by longPref("key_last_ad_notify_time", -1L)

    val firstOfWeekFlow by intFlowPref("key_first_of_week", 0)

    /**
     * Defaults differ between neighbouring keys: firstStepDateFlow and maxRecordDate start at -1L
     * but lastDaysInWeekRecordDate at 0L, so an "unset" check has to compare against that key's
     * own default.
     */
    val firstStepDateFlow by longFlowPref("key_first_step_date", -1L)
    val maxRecordDate by longFlowPref("key_max_record_date", -1L)
    val lastDaysInWeekRecordDate by longFlowPref("key_last_days_in_week_record_date", 0L)

    private var lastDaysInWeekStep by longPref("key_last_days_in_week_step", -1L)

    val gotBadgeDate by longFlowPref("key_got_badge_date", -1L)

    private var gotBadge by intPref("key_got_badge", -1)

    private var checkedBestBadge by intPref("key_checked_best_badge", -1)

    val stepStrideFlow by floatFlowPref("key_step_stride", 70f)

    private var lastDaysInWeekCalories by floatPref("key_last_days_in_week_calories", -1f)

    val strideFromHeightFlow by booleanFlowPref("key_stride_from_height", true)

    /**
     * Another var/flow pair on one key; fixIssueShowed and showGuide below follow the same
     * pattern, each with matching defaults on both delegates (false and true respectively).
     */
    var shouldAlive by booleanPref("key_should_alive", false)
    val shouldAliveFlow by booleanFlowPref("key_should_alive", false)

    var newTodayClickedEditStep by booleanPref("key_newtoday_clicked_edit_step", false)


    var webGuideShowed by booleanPref("key_web_guide_showed", false)

    var secondWebGuide by booleanPref("key_second_web_guide", false)

    private var fixIssueShowed by booleanPref("key_fix_issue_showed", false)
    val fixIssueShowedFlow by booleanFlowPref("key_fix_issue_showed", false)

    val reminderSwitch by booleanFlowPref("key_reminder_switch", true)

    /**
     * 15 * 60 evaluates to 900; the 127 below is 2^7 − 1, its seven low bits set.
     */
    val reminderTime by intFlowPref("key_reminder_time", 15 * 60)
    val reminderDay by intFlowPref("key_reminder_day", 127)

    private var countryCode by stringPref("country_code", "")

    var showGuide by booleanPref("key_show_guide", true)
    val showGuideFlow by booleanFlowPref("key_show_guide", true)

    var quitUsed by booleanPref("key_quit_used", false)

    var languageChanged by booleanPref("key_language_changed", false)

    val googleDriveAccountName by stringFlowPref("key_google_drive_account_name", "")

    val userHeaderUrl by stringFlowPref("user_header_url", "")

    val lastSyncTime by longFlowPref("key_last_sync_time", 0L)

    private var stepDuration by floatPref("key_step_duration", 1f)

    private var stepGoalEdited by booleanPref("step_goal_edited", false)

    private var lastShowReminderReportTime by longPref("key_last_show_reminder_report_time", 0L)

    var lastStepDay by longPref("key_last_step_day", 0L)

    private val lastStepFullDate by longFlowPref("last_step_full_date", 0L)

    val lastShowDailyDialogReportTime by longFlowPref("last_show_daily_report_dialog_time", 0L)

    var lastShowDailyNotificationReportTime by longPref("last_show_daily_report_notification_time", 0L)

    var dailyManBgShowIndex by intPref("daily_man_bg_show_index", -1)

    var dailyWomanBgShowIndex by intPref("daily_woman_bg_show_index", -1)

    var dailyOtherBgShowIndex by intPref("daily_other_bg_show_index", -1)

    // 记录连击天数展示的日期
    val comboDaysShowDate by longFlowPref("key_extra_combo_date", -1L)

    val homeGoalClicked by booleanFlowPref("home_goal_clicked", false)

    var isNewUser107 by booleanPref("is_new_user_107", false)

    /**
     * Stored under "is_upgrade_user_39" with a default of true, so an install that never writes it
     * reads true; renaming the property is harmless, but changing the key string resets it.
     */
    var isUpgradeUser by booleanPref("is_upgrade_user_39", true)

    var firstInstallVersionFrom122 by intPref("first_install_version_from_122", 0)

    var ignoreKilledOnce by booleanPref("ignore_killed_once_39", false)

    val showMainTrackerTips by booleanFlowPref("show_main_tracker_tips", true)

    val showedSwitchDateTips by booleanFlowPref("showSwitchDateTips", false)

    var lastOpenAppDate by longPref("last_open_app_date", 0L)

    val clickedKeepAlive by booleanFlowPref("clicked_keep_alive", false)

    private var firstJudgeCountryCode by stringPref("first_judge_country_code", "")

    private var guideStyle by intPref("guide_style", -1)

    private var openGuideLongShortAb by intPref("open_guide_long_short_ab", -1)

    var clickedBatteryProtect by booleanPref("clicked_battery_protect", false)

    var clickedAutoStart by booleanPref("clicked_auto_start", false)

    var homeKeepAliveEnterIsShowState by booleanPref("home_keep_alive_enter_is_show_state", false)
    val clickedFSIAllowSuccess by booleanFlowPref("clicked_fsi_allow_success", false)
    val clickedFSICloseBtn by booleanFlowPref("clicked_fsi_close_btn", false)

    val lastReadRecordingApiDataTime by longFlowPref("last_read_recording_api_data_time", 0L)


    val lastReachGoalEventDate by longFlowPref("last_reach_goal_event_date", 0L)

    /**
     * The default is SplashStyle.Quotes.value; settingsSplashStyleBlock below must keep the same
     * default, or the flow and the synchronous read would disagree while the key is unset.
     */
    val settingsSplashStyle by intFlowPref("settings_splash_style", SplashStyle.Quotes.value)

    // 与 settingsSplashStyle 共用同一个 key，供同步读取
    val settingsSplashStyleBlock by intPref("settings_splash_style", SplashStyle.Quotes.value)

    val showSplashScreenRedDot by booleanFlowPref("show_splash_screen_red_dot", false)

    /**
     * Starts at -1, as userHasNotifyPermission does, so a caller can tell a never-written value
     * from later writes as long as -1 itself is never stored.
     */
    var firstUsedWeekStart by intPref("key_first_used_week_start", -1)

    /**
     * 初始值：-1
     */
    var userHasNotifyPermission by intPref("key_user_has_notify_permission", -1)


    var user3Active by stringPref("key_user_3_active", "")
    var user3Goal by stringPref("key_user_3_goal", "")
    var user3ActiveNorth by intPref("key_user_3_active_north", 0)

    // ---- The names the callers use for the values above (each reads and writes the same key) ----

    /** The store itself, for callers that reach it through an accessor. */
    @JvmStatic fun getInstance(): AppConfig = this
    /**
     * instance, flows and prefs are all this same object, exposed as static fields so Java callers
     * can reach it without going through INSTANCE.
     */
    @JvmField val instance: AppConfig = this
    @JvmField val flows: AppConfig = this
    @JvmField val prefs: AppConfig = this

    @JvmField val stepGoalFlow = stepGoal
    fun stepGoalFlow() = stepGoal
    fun stepGoal() = stepGoal
    @JvmName("stepGoalFlowOf") fun getStepGoalFlow() = stepGoal
    @JvmField val stepGoalUpdateTimeFlow2 = stepGoalUpdateTimeFlow
    fun stepGoalUpdatedAt() = stepGoalUpdateTimeFlow
    @JvmName("stepGoalUpdateTimeFlow2Of") fun getStepGoalUpdateTimeFlow2() = stepGoalUpdateTimeFlow
    @JvmName("homeGoalClickedFlowOf") fun getHomeGoalClickedFlow() = homeGoalClicked
    @JvmField val calorieGoalFlow = calorieGoal
    @JvmName("calorieGoalFlowOf") fun getCalorieGoalFlow() = calorieGoal
    @JvmField val calorieGoalUpdateTimeFlow2 = calorieGoalUpdateTimeFlow
    @JvmField val distanceKmGoalFlow = distanceKmGoal
    @JvmName("distanceKmGoalFlowOf") fun getDistanceKmGoalFlow() = distanceKmGoal
    @JvmField val distanceKmGoalUpdateTimeFlow2 = distanceKmGoalUpdateTimeFlow
    @JvmField val distanceMileGoalFlow = distanceMileGoal
    @JvmName("distanceMileGoalFlowOf") fun getDistanceMileGoalFlow() = distanceMileGoal
    @JvmField val distanceMileGoalUpdateTimeFlow2 = distanceMileGoalUpdateTimeFlow
    @JvmField val timeGoalFlow = timeGoal
    @JvmName("timeGoalFlowOf") fun getTimeGoalFlow() = timeGoal
    @JvmField val timeGoalUpdateTimeFlow2 = timeGoalUpdateTimeFlow

    /** Setting any of the extra goals (time, calories, distance) shows them all on the main screen. */
    @JvmField val multiGoalSwitchOpenFlow = multiGoalSwitchOpen
    @JvmName("multiGoalSwitchOpenFlowOf") fun getMultiGoalSwitchOpenFlow() = multiGoalSwitchOpen
    /**
     * changeEvents, flagFlow and refreshFlow are further names for the same multiGoalSwitchOpen
     * flow, not separate sources, so collecting any of them observes that one boolean key.
     */
    fun changeEvents() = multiGoalSwitchOpen
    fun flagFlow() = multiGoalSwitchOpen
    @JvmField val refreshFlow = multiGoalSwitchOpen

    @JvmField val maxRecordFlow = maxRecord
    @JvmName("maxRecordFlowOf") fun getMaxRecordFlow() = maxRecord
    @JvmField val maxRecordDateFlow = maxRecordDate
    @JvmName("maxRecordDateFlowOf") fun getMaxRecordDateFlow() = maxRecordDate
    @JvmField val maxRecordDateSourceNotificationFlow = maxRecordDateSourceNotification
    @JvmField val maxRecordDateSourceRibbonFlow = maxRecordDateSourceRibbon
    fun maxRecordDateSourceRibbonFlow() = maxRecordDateSourceRibbon

    @JvmField val firstUseDateFlow2 = firstUseDateFlow
    @JvmName("firstUseDateFlow2Of") fun getFirstUseDateFlow2() = firstUseDateFlow
    @JvmName("firstUseTimeFlowOf") fun getFirstUseTimeFlow() = firstUseTime
    @JvmField val firstStepDateFlow2 = firstStepDateFlow
    @JvmName("firstStepDateFlow2Of") fun getFirstStepDateFlow2() = firstStepDateFlow
    @JvmField val firstOfWeekFlow2 = firstOfWeekFlow
    @JvmName("firstOfWeekFlow2Of") fun getFirstOfWeekFlow2() = firstOfWeekFlow
    @JvmName("sensitivityFlow2Of") fun getSensitivityFlow2() = sensitivityFlow
    @JvmField val goalDateFlow2 = goalDateFlow
    /**
     * Computed getters: each access reads the currently stored goalDate, nearlyGoalDate or
     * nearlyGoalCosted instead of a value captured at initialization.
     */
    val goalDate2: Long get() = goalDate
    val nearlyGoalDate2: Long get() = nearlyGoalDate
    val nearlyGoalCosted2: Long get() = nearlyGoalCosted
    @JvmName("nearlyGoalDateOf") fun getNearlyGoalDate(): Long = nearlyGoalDate
    @JvmName("putNearlyGoalDate") fun setNearlyGoalDate(value: Long) { nearlyGoalDate = value }
    @JvmField val lastReachGoalEventDateFlow = lastReachGoalEventDate
    fun comboDaysShowDateFlow() = comboDaysShowDate
    @JvmField val strideFromHeightFlow2 = strideFromHeightFlow
    fun strideFlow() = strideFromHeightFlow
    @JvmField val stepStrideFlow2 = stepStrideFlow

    @JvmField val reminderSwitchFlow = reminderSwitch
    fun reminderSwitchFlow() = reminderSwitch
    @JvmField val reminderTimeFlow = reminderTime
    fun reminderTimeFlow() = reminderTime
    @JvmField val reminderDayFlow = reminderDay
    fun reminderDayMaskFlow() = reminderDay

    @JvmField val showMainTrackerTipsFlow = showMainTrackerTips
    @JvmName("showedSwitchDateTipsFlowOf") fun getShowedSwitchDateTipsFlow() = showedSwitchDateTips
    @JvmField val showSplashScreenRedDotFlow = showSplashScreenRedDot
    @JvmName("showSplashScreenRedDotFlowOf") fun getShowSplashScreenRedDotFlow() = showSplashScreenRedDot
    @JvmField val settingsSplashStyleFlow = settingsSplashStyle
    @JvmName("settingsSplashStyleFlowOf") fun getSettingsSplashStyleFlow() = settingsSplashStyle
    /**
     * A synchronous Int read of "settings_splash_style" for code that cannot collect
     * settingsSplashStyle.
     */
    @JvmName("settingsSplashStyleBlock2Of") fun getSettingsSplashStyleBlock2(): Int = settingsSplashStyleBlock
    @JvmName("clickedFSIAllowSuccessFlowOf") fun getClickedFSIAllowSuccessFlow() = clickedFSIAllowSuccess
    /** The full-screen reminder prompt: allowed, or closed with its button. */
    @JvmField val notificationsAllowedEvents = clickedFSIAllowSuccess
    /**
     * The close-button outcome lives under its own key, apart from clickedFSIAllowSuccess, so both
     * flags can be true at once and callers must check each one.
     */
    @JvmField val promptDismissedEvents = clickedFSICloseBtn

    @JvmField val showGuideFlow2 = showGuideFlow
    fun showGuideFlow2() = showGuideFlow
    @JvmName("showGuideFlow2Of") fun getShowGuideFlow2() = showGuideFlow
    @JvmName("showGuide2Of") fun getShowGuide2(): Boolean = showGuide
    /**
     * Renamed to putShowGuide on the JVM because setShowGuide(boolean) is already the generated
     * setter of showGuide.
     */
    @JvmName("putShowGuide") fun setShowGuide(value: Boolean) { showGuide = value }
    @JvmName("shouldAliveFlow2Of") fun getShouldAliveFlow2() = shouldAliveFlow
    @JvmName("shouldAlive2Of") fun getShouldAlive2(): Boolean = shouldAlive
    @JvmName("reqNotifyShowCount2Of") fun getReqNotifyShowCount2(): Int = reqNotifyShowCount
    /**
     * Kotlin already generates isNewUser107() as the getter of isNewUser107, so this function
     * takes the "2" suffix; the property's own setter is setNewUser107, which setIsNewUser107
     * below does not clash with.
     */
    fun isNewUser1072(): Boolean = isNewUser107
    @JvmName("putIsNewUser107") fun setIsNewUser107(value: Boolean) { isNewUser107 = value }
    fun isUpgradeUser2(): Boolean = isUpgradeUser
    @JvmName("putIsUpgradeUser") fun setIsUpgradeUser(value: Boolean) { isUpgradeUser = value }
    @JvmName("canReGoalDate2Of") fun getCanReGoalDate2(): Long = canReGoalDate
    @JvmName("putCanReGoalDate") fun setCanReGoalDate(value: Long) { canReGoalDate = value }
    @JvmName("canReGoalDateSourceNotification2Of") fun getCanReGoalDateSourceNotification2(): Long = canReGoalDateSourceNotification
    @JvmName("putCanReGoalDateSourceNotification") fun setCanReGoalDateSourceNotification(value: Long) { canReGoalDateSourceNotification = value }
    @JvmName("clickedAutoStart2Of") fun getClickedAutoStart2(): Boolean = clickedAutoStart
    @JvmName("putClickedAutoStart") fun setClickedAutoStart(value: Boolean) { clickedAutoStart = value }
    @JvmName("clickedBatteryProtect2Of") fun getClickedBatteryProtect2(): Boolean = clickedBatteryProtect
    @JvmName("putClickedBatteryProtect") fun setClickedBatteryProtect(value: Boolean) { clickedBatteryProtect = value }
    @JvmName("firstInstallVersionFrom1222Of") fun getFirstInstallVersionFrom1222(): Int = firstInstallVersionFrom122
    @JvmName("putFirstInstallVersionFrom122") fun setFirstInstallVersionFrom122(value: Int) { firstInstallVersionFrom122 = value }
    @JvmName("firstUsedWeekStart2Of") fun getFirstUsedWeekStart2(): Int = firstUsedWeekStart
    @JvmName("putFirstUsedWeekStart") fun setFirstUsedWeekStart(value: Int) { firstUsedWeekStart = value }
    @JvmName("homeKeepAliveEnterIsShowState2Of") fun getHomeKeepAliveEnterIsShowState2(): Boolean = homeKeepAliveEnterIsShowState
    @JvmName("putHomeKeepAliveEnterIsShowState") fun setHomeKeepAliveEnterIsShowState(value: Boolean) { homeKeepAliveEnterIsShowState = value }
    @JvmName("userHasNotifyPermission2Of") fun getUserHasNotifyPermission2(): Int = userHasNotifyPermission
    @JvmName("putUserHasNotifyPermission") fun setUserHasNotifyPermission(value: Int) { userHasNotifyPermission = value }
    @JvmName("user3Active2Of") fun getUser3Active2(): String = user3Active
    @JvmName("putUser3Active") fun setUser3Active(value: String) { user3Active = value }
    @JvmName("user3Goal2Of") fun getUser3Goal2(): String = user3Goal
    @JvmName("putUser3Goal") fun setUser3Goal(value: String) { user3Goal = value }
    @JvmName("user3ActiveNorth2Of") fun getUser3ActiveNorth2(): Int = user3ActiveNorth
    @JvmName("putUser3ActiveNorth") fun setUser3ActiveNorth(value: Int) { user3ActiveNorth = value }

    // ---- Small helpers imported under this name ----

    /** Collects [flow], handing each value to [action]. */
    suspend fun <T> observe(flow: Flow<T>, action: suspend (T) -> Unit) {
        // Suspends the caller until flow completes; an exception from action or from the flow
        // stops collection and propagates, and cancelling the calling coroutine ends the
        // collection.
        flow.collect { action(it) }
    }

    /** Kilometres as miles. */
    @JvmStatic
    fun kmToMiles(km: Float): Double = km * 0.621371

    /** The language code the app's texts are looked up by ("zh_TW", "in_ID", "fr", ...). */
    @JvmStatic
    fun getLanguage(locale: Locale?): String = ActivityTabStore.toLanguageCode(locale ?: Locale.getDefault())

    /**
     * Returns the same result as getLanguage, including its fallback to Locale.getDefault() when
     * locale is null.
     */
    fun languageFor(locale: Locale?): String = getLanguage(locale)

    /** The version code of an installed package (0 when it is not found). */
    @JvmStatic
    fun getVersionCode(context: Context, packageName: String): Long {
        // The flags argument 0 requests no extra package details; only NameNotFoundException is
        // caught, so any other failure from the package manager reaches the caller.
        return try {
            val info = context.packageManager.getPackageInfo(packageName, 0)
            // From API 28 (P) longVersionCode gives the full 64-bit code; older releases have only
            // the 32-bit versionCode, which is widened to Long.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode else @Suppress("DEPRECATION") info.versionCode.toLong()
        } catch (e: PackageManager.NameNotFoundException) {
            // A missing package yields 0L, so callers cannot tell it apart from an installed
            // package whose version code is 0.
            0L
        }
    }

    /** A date as the user's locale writes it short. */
    @JvmStatic
    fun formatDate(time: Long, context: Context): String = DateFormat.getDateFormat(context).format(Date(time))
}
