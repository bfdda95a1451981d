package settings

import flowprefs.booleanFlowPref
import flowprefs.floatFlowPref
import flowprefs.intFlowPref
import flowprefs.longFlowPref
import flowprefs.stringFlowPref
import kotpref.BasePrefs
import app.control.SplashStyle

/**
 * Every key below lives in the "config" store, so renaming the store or any key string makes the
 * value read back as its default.
 */
internal object AppConfig : BasePrefs() {
    override fun storeName(): String = "config"

    val sensitivityFlow by intFlowPref("key_sensitivity_new", 2)

    var openTimes by intPref("key_open_times", 0)

    var ratePoint by intPref("key_rate_point", 0)

    val maxRecord by intFlowPref("key_max_record", 0)
    var reqNotifyShowCount by intPref("key_req_notify_showcount", 0)

    val multiGoalSwitchOpen by booleanFlowPref("key_multi_goal_switch_open", false)

    /**
     * The goal's update time is stored separately under "key_goal__udt". The other goals follow
     * the same "__udt" pattern.
     */
    val stepGoal by intFlowPref("key_goal", 6000)

    val stepGoalUpdateTimeFlow by longFlowPref("key_goal__udt", 0L)

    val calorieGoal by intFlowPref("key_calorie_goal", 300)

    val calorieGoalUpdateTimeFlow by longFlowPref("key_calorie_goal__udt", 0L)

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
     * goalDate and goalDateFlow read and write the same key "key_goal_date", and both default to
     * -1. Keep the defaults equal, or the synchronous and flow readers disagree while the key is
     * unset.
     */
    var goalDate by longPref("key_goal_date", -1L)
    val goalDateFlow by longFlowPref("key_goal_date", -1L)

    var canReGoalDateSourceNotification by longPref("key_can_re_goal_date_source_notification", 0L)
    /**
     * Dates here use -1 for "never set", while canReGoalDateSourceNotification above starts at 0.
     * Callers must check against the right value.
     */
    var canReGoalDate by longPref("key_can_re_goal_date", -1L)

    private var goalRibbonsDate by longPref("key_goal_ribbons_date", -1L)

    var nearlyGoalDate by longPref("key_nearly_goal_date", -1L)

    var nearlyGoalCosted by longPref("key_nearly_goal_costed", -1L)

    val maxRecordDateSourceNotification by longFlowPref("key_max_record_date_source_notification", -1L)
    val maxRecordDateSourceRibbon by longFlowPref("key_max_record_date_source_ribbon", -1L)

    /**
     * firstUseDate shares "key_first_date" with firstUseDateFlow below. Both use -1 for "not set",
     * so the defaults must stay in step.
     */
    var firstUseDate by longPref("key_first_date", -1L)
    val firstUseDateFlow by longFlowPref("key_first_date", -1L)

    val firstUseTime by longFlowPref("key_first_use_time", -1L)

    private var lastAdNotifyTime by longPref("key_last_ad_notify_time", -1L)

    val firstOfWeekFlow by intFlowPref("key_first_of_week", 0)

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
     * shouldAlive and shouldAliveFlow are two views of "key_should_alive" and must keep the same
     * default.
     */
    var shouldAlive by booleanPref("key_should_alive", false)
    val shouldAliveFlow by booleanFlowPref("key_should_alive", false)

    var newTodayClickedEditStep by booleanPref("key_newtoday_clicked_edit_step", false)


    var webGuideShowed by booleanPref("key_web_guide_showed", false)

    var secondWebGuide by booleanPref("key_second_web_guide", false)

    /**
     * This private var shares "key_fix_issue_showed" with fixIssueShowedFlow, so the flow sees
     * whatever this var writes.
     */
    private var fixIssueShowed by booleanPref("key_fix_issue_showed", false)
    val fixIssueShowedFlow by booleanFlowPref("key_fix_issue_showed", false)

    val reminderSwitch by booleanFlowPref("key_reminder_switch", true)

    /**
     * The default is 15 * 60 = 900.
     */
    val reminderTime by intFlowPref("key_reminder_time", 15 * 60)
    val reminderDay by intFlowPref("key_reminder_day", 127)

    private var countryCode by stringPref("country_code", "")

    /**
     * showGuide and showGuideFlow share "key_show_guide". Both default to true, unlike most flags
     * here.
     */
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
     * This flag defaults to true, so it reads as true until it is written, including on a fresh
     * store.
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
     * This key is also read synchronously through settingsSplashStyleBlock. Change both defaults
     * together.
     */
    val settingsSplashStyle by intFlowPref("settings_splash_style", SplashStyle.Quotes.value)

    // 与 settingsSplashStyle 共用同一个 key，供同步读取
    val settingsSplashStyleBlock by intPref("settings_splash_style", SplashStyle.Quotes.value)

    val showSplashScreenRedDot by booleanFlowPref("show_splash_screen_red_dot", false)

    var firstUsedWeekStart by intPref("key_first_used_week_start", -1)

    /**
     * 初始值：-1
     */
    var userHasNotifyPermission by intPref("key_user_has_notify_permission", -1)


    var user3Active by stringPref("key_user_3_active", "")
    var user3Goal by stringPref("key_user_3_goal", "")
    var user3ActiveNorth by intPref("key_user_3_active_north", 0)
}
