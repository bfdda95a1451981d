/*
 * Turns remote configuration values into typed app settings. Most public getters build a key from
 * configPrefix() plus a fixed name. They then read it through getIntConfig, getLongConfig,
 * getStringConfig or getBooleanConfig, and each of those fetches the raw string via readRawConfig
 * and the inherited getConfigValue. Each typed helper falls back to the caller's default when the
 * raw value is null or empty or fails to parse. Several ad switches use -1 as an "unset" marker
 * and then decide by channel through isRegionMatch, while the upgrade readers all parse the one
 * JSON string from getAppUpgradeConfig. Nothing is cached: every call reads the configuration
 * again, and enabled is the only mutable field declared here.
 */
package app.remoteconfig

import android.content.Context
import android.util.Log
import app.core3.AppContext
import app.attrs.StringDecoder
import app.flow2.FlowAwaiter
import app.iap.IapAbHelper
import app.iap.PurchaseManager
import app.settings2.PullSettings
import app.steps.StepUtils
import app.prefs.AdPrefs
import org.json.JSONObject
import analytics.device.DeviceInfo
import channel.ChannelHelper

object RemoteConfig : AdPrefs() {

    /**
     * Returns true when the app's channel equals any of four decoded channel names, checked in
     * turn. Its only use is as the default of isGooglePlayReviewOpen, so any stored remote value
     * overrides it.
     */
    private fun isTargetChannel(): Boolean {//是否是指定渠道
        var flag = false
        val channel = ChannelHelper.getChannel(AppContext.getAppContext())
        if (channel == StringDecoder.decode("", "")) flag =
            true else if (channel == StringDecoder.decode(
                "",
                ""
            )
        ) flag = true else if (channel == StringDecoder.decode(
                "",
                ""
            )
        ) flag = true else if (channel == StringDecoder.decode(
                "",
                ""
            )
        ) flag = true
        return flag
    }

    /**
     * Plain in-memory flag that is false until setEnabled is called and does not survive a process
     * restart. Within this object only isEnabled reads it.
     */
    private var enabled = false

    /** Set when the splash starts: on from the second to the 39th launch (ActivityTracker). */
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun isEnabled(): Boolean = enabled

    /**
     * Goes through getBooleanConfig, so only a stored "true" in any letter case turns this on. A
     * value such as "1" or "yes" turns it off rather than falling back, and only a missing or
     * empty value yields defaultValue.
     */
    fun isFlexibleOn(defaultValue: Boolean = true): Boolean {
        val key = configPrefix() + "isFlexible"
        return getBooleanConfig(null, key, defaultValue)
    }

    /**
     * Parses the upgrade JSON and reads one boolean field. When the stored config is empty or not
     * a JSON object, JSONObject throws and the swallowed exception leaves defaultValue, which is
     * false here. optBoolean also returns defaultValue when the field is absent.
     */
    fun parseUpgradeFlag(defaultValue: Boolean = false): Boolean {
        var upgrade = defaultValue
        try {
            val upgradeJson = JSONObject(getAppUpgradeConfig())
            upgrade = upgradeJson.optBoolean(StringDecoder.decode("", ""), defaultValue)
        } catch (e: Exception) {
        }
        return upgrade
    }

    /**
     * Shared source for parseUpgradeFlag, parseUpgradeFlagFallback and appUpgradeValue. Each of
     * those calls reads the raw string again, and logs it if logging is on, because no parsed copy
     * is kept.
     */
    private fun getAppUpgradeConfig(): String {
        val key = configPrefix() + "app_upgrade_config"
        val keyValue = getStringConfig(null, key, "")
        if (StepUtils.isLoggingEnabled()) Log.d(
            StringDecoder.decode("", ""),
            "ExtendsServerData appUpgradeConfig " + keyValue + " "
        )
        return keyValue
    }

    /**
     * True only when the channel equals one decoded name. The canShow* checks and
     * isShowRemoveAdEnabled use it to hide their item on that channel when no remote value is set.
     */
    private fun isRegionMatch(context: Context): Boolean =
        StringDecoder.decode("", "") == ChannelHelper.getChannel(context)

    /**
     * Same parsing as parseUpgradeFlag but with default true, so a missing or malformed upgrade
     * config reads as on. isConfigFlagOn depends on this difference.
     */
    fun parseUpgradeFlagFallback(defaultValue: Boolean = true): Boolean {
        var upgrade = defaultValue
        try {
            val upgradeJson = JSONObject(getAppUpgradeConfig())
            upgrade = upgradeJson.optBoolean(StringDecoder.decode("", ""), defaultValue)
        } catch (e: Exception) {
        }
        return upgrade
    }

    /**
     * Converts with String.toBoolean, which never throws: "true" in any case gives true and every
     * other non-empty string gives false. So defaultValue only survives a null or empty raw value.
     */
    private fun getBooleanConfig(
        context: Context?,
        key: String?,
        defaultValue: Boolean
    ): Boolean {
        var result = defaultValue
        val configValueString = readRawConfig(context, key, defaultValue.toString())
        try {
            if (configValueString != null && configValueString.length != 0) {
                result = configValueString.toBoolean()
            }
        } catch (e: Exception) {
        }
        return result
    }

    /**
     * Picks one of two decoded prefixes by DeviceInfo.isTablet(). Tablets and phones therefore
     * read separate keys for the same setting and can hold different values.
     */
    private fun configPrefix(): String {
        val prefix: String = if (DeviceInfo.isTablet()) {
            StringDecoder.decode("", "")
        } else {
            StringDecoder.decode("", "")
        }
        return prefix
    }

    /**
     * A null or empty raw value keeps defaultValue, and a non-numeric one makes toInt throw
     * NumberFormatException, which is swallowed. For example, "2" gives 2, while "abc" or "1.5"
     * gives the default. Callers passing -1 use it to tell unset or unparseable apart from a real
     * 0 or 1.
     */
    private fun getIntConfig(context: Context?, key: String?, defaultValue: Int): Int {
        var result = defaultValue
        val configValueString = readRawConfig(context, key, defaultValue.toString())
        try {
            if (configValueString != null && configValueString.length != 0) {
                result = configValueString.toInt()
            }
        } catch (e: Exception) {
        }
        return result
    }

    /**
     * Same rules as getIntConfig but with toLong, so values past Int range parse. A value such as
     * "3s" falls back to defaultValue.
     */
    private fun getLongConfig(context: Context?, key: String?, defaultValue: Long): Long {
        var result = defaultValue
        val configValueString = readRawConfig(context, key, defaultValue.toString())
        try {
            if (configValueString != null && configValueString.length != 0) {
                result = configValueString.toLong()
            }
        } catch (e: Exception) {
        }
        return result
    }

    /**
     * Used for the interval keys that carry no configPrefix. An empty result and any exception
     * from the lookup both yield defaultValue, so callers always get a string to try parsing.
     */
    private fun getConfigStringSafe(key: String, defaultValue: String): String {
        var value = defaultValue
        try {
            var s = getConfigValue(null, key, defaultValue)
            if (s.isEmpty()) {
                s = defaultValue
            }
            value = s
        } catch (e: Exception) {
        }
        return value
    }

    /**
     * Returns the raw value unchanged when it is non-empty, otherwise defaultValue. There is no
     * trimming, so a whitespace-only value comes back as is.
     */
    private fun getStringConfig(
        context: Context?,
        key: String?,
        defaultValue: String
    ): String {
        var result = defaultValue
        val `object` = readRawConfig(context, key, defaultValue)
        try {
            if (`object` != null && `object`.length != 0) {
                result = `object`
            }
        } catch (e: Exception) {
        }
        return result
    }

    // The context is not forwarded; the lookup always runs without one
    private fun readRawConfig(
        context: Context?,
        key: String?,
        defaultValue: String?
    ): String? = getConfigValue(null, key, defaultValue)

    @JvmStatic
    val isGooglePlayReviewOpen: Boolean
        get() {
            val key = configPrefix() + "google_play_review_switch"
            val result =
                getIntConfig(null, key, (if (isTargetChannel()) 1 else 0))
            if (StepUtils.isLoggingEnabled()) Log.d(
                StringDecoder.decode("", ""),
                "ExtendsServerData googlePlayReviewIsOpen result " + result + " "
            )
            return result == 1
        }

    /**
     * Notification levels in this object default to 3 and are returned without any range check.
     */
    fun getHrReminderNotifyLevel(context: Context?): Int {
        val key = configPrefix() + "hr_reminder_notify_level"
        return getIntConfig(context, key, 3)
    }

    val isFsiTodayProgressOn: Boolean
        get() {
            val key = configPrefix() + "fsi_today_progress_switch"
            // Switches compared with != 0 count any non-zero number, such as 2, as on. Getters
            // comparing with == 1 treat the same 2 as off, so keep each getter's comparison when
            // editing it.
            return getIntConfig(null, key, 1) != 0
        }

    fun isIapCheckOn(context: Context?): Boolean {
        val key = configPrefix() + "iap_check"
        return getIntConfig(context, key, 0) == 1
    }

    fun getTodayProgressNotifyLevel(context: Context?): Int {
        val key = configPrefix() + "today_progress_notify_level"
        return getIntConfig(context, key, 3)
    }

    val isIapColdLaunchAbOpen: Boolean
        get() {
            val key = configPrefix() + "iap_cold_launch_ab_is_open"
            return getIntConfig(null, key, 0) == 1
        }

    fun getTodayProgressNotifyTime(context: Context?): Int {
        val key = configPrefix() + "today_progress_notify_time"
        // The default 18 * 60 + 30 evaluates to 1110.
        return getIntConfig(context, key, 18 * 60 + 30)
    }

    val iapColdLaunchAbStyle: String
        get() {
            val key = configPrefix() + "iap_cold_launch_ab_style"
            return getStringConfig(
                null,
                key,
                ""
            )
        }

    val appUpgradeValue: String
        get() {
            // Reads one string field from the upgrade JSON. A missing field and malformed JSON
            // both give the empty string.
            var upgradeValue: String? = ""
            try {
                val upgradeJson = JSONObject(getAppUpgradeConfig())
                upgradeValue = upgradeJson.optString(StringDecoder.decode("", ""), "")
            } catch (e: Exception) {
            }
            return (upgradeValue)!!
        }

    fun getIapColdLaunchUsedDays(): Int {
        val key = configPrefix() + "iap_cold_launch_ab_used_days"
        return getIntConfig(null, key, 2)
    }

    fun getWeatherTodayNotifyLevel(context: Context?): Int {
        val key = configPrefix() + "weather_today_notify_level"
        return getIntConfig(context, key, 3)
    }

    val iapPageAbStyle: String
        get() {
            val key = configPrefix() + "iap_page_ab_style"
            return getStringConfig(
                null,
                key,
                StringDecoder.decode("", "")
            )
        }
    val isWeatherTodayNotifyOn: Boolean
        get() {
            val key = configPrefix() + "weather_today_notify_switch"
            return getIntConfig(null, key, 1) != 0
        }
    val isIapRetentionDiscountAbOpen: Boolean
        get() {
            val key = configPrefix() + "iap_retention_discount_ab_is_open"
            // The flag is checked first, so PurchaseManager.isBillingAvailable() is queried only
            // when the flag is 1. The result is true only while billing is unavailable.
            return getIntConfig(null, key, 0) == 1 && !PurchaseManager.isBillingAvailable()
        }
    val iapRetentionDiscountAbStyle: String
        get() {
            val key = configPrefix() + "iap_retention_discount_ab_style"
            return getStringConfig(null, key, "")
        }

    fun getWeatherTomorrowNotifyLevel(context: Context?): Int {
        val key = configPrefix() + "weather_tomorrow_notify_level"
        return getIntConfig(context, key, 3)
    }

    val isWeatherTomorrowNotifyOn: Boolean
        get() {
            val key = configPrefix() + "weather_tomorrow_notify_switch"
            return getIntConfig(null, key, 1) != 0
        }

    /**
     * isEmptyKeyFlagOn, isEmptyKeyFlagDefaultOn and isEmptyKeyFlagEnabledDefault build the same
     * key and differ only in their default. Here the default is 0, so an unset or unparseable
     * value reads as off.
     */
    fun isEmptyKeyFlagOn(context: Context?): Boolean {
        val key = configPrefix() + ""
        return getIntConfig(context, key, 0) != 0
    }

    /**
     * Default 1, so an unset or unparseable value reads as on; isEmptyKeyFlagEnabledDefault
     * computes the same result.
     */
    fun isEmptyKeyFlagDefaultOn(context: Context?): Boolean {
        val key = configPrefix() + ""
        return getIntConfig(context, key, 1) != 0
    }

    /**
     * parseUpgradeFlagFallback runs first and returns true when the upgrade config is missing or
     * malformed, and parseUpgradeFlag is then never evaluated. A false result needs valid JSON
     * that makes both readers return false.
     */
    val isConfigFlagOn: Boolean
        get() = parseUpgradeFlagFallback() || parseUpgradeFlag()

    fun isFixAwDataDirLockEnabled(context: Context?): Boolean {
        val key = configPrefix() + "key_fix_awdatadirlock"
        return getIntConfig(context, key, 1) != 0
    }

    fun getAdPullBackNotifyLevel(context: Context?): Int {
        val key = configPrefix() + "ad_pull_back_notify_level"
        return getIntConfig(context, key, 3)
    }

    val isTorviMexPullNewOpen: Boolean
        get() {
            val key = configPrefix() + "ai_doctor_pull_new_is_open"
            return getIntConfig(null, key, 1) == 1
        }
    val torviMexPullNewNotifyLevel: Int
        get() {
            val key = configPrefix() + "ai_doctor_pull_new_notify_level"
            return getIntConfig(null, key, 3)
        }

    fun isRegisterRetryEnabled(context: Context?): Boolean {
        val key = configPrefix() + "key_register_retry_switch"
        val value = getIntConfig(context, key, 1)
        return value != 0
    }

    fun getBpReminderNotifyLevel(context: Context?): Int {
        val key = configPrefix() + "bp_reminder_notify_level"
        return getIntConfig(context, key, 3)
    }

    fun isMiLotsFilterOn(context: Context?): Boolean {
        val key = configPrefix() + "key_filter_mi_lots_steps2"
        val result = getIntConfig(context, key, 0)
        return result == 1
    }

    fun canShowAchDetailBottomBanner(context: Context): Boolean {
        val key = configPrefix() + "can_show_ach_detail_bottom_banner"
        // No -1 channel fallback here, unlike canShowAchBottomBanner: the default 0 keeps the
        // banner off unless the remote value is exactly 1.
        return getIntConfig(context, key, 0) == 1
    }

    fun isTodayProgressNotifyOn(context: Context?): Boolean {
        val key = configPrefix() + "today_progress_notify_switch"
        return getIntConfig(context, key, 1) != 0
    }

    fun isCompetitorCheckEnabled(context: Context?): Boolean { //是否开启竞品检测 总开关
        val key = configPrefix() + "key_competitor_check_on"
        return getIntConfig(context, key, 1) != 0
    }

    fun isWeatherFullAdOn(context: Context?): Boolean {
        val key = configPrefix() + "is_weather_full_ad_on"
        return getIntConfig(context, key, 0) != 0
    }

    /**
     * -1 marks "unset": when the key is missing or unparseable, a channel matched by isRegionMatch
     * gives 0 and hides the banner, and any other channel gives 1 and shows it. An explicit remote
     * value wins, and only 1 shows it, so 0 or 2 hides it; a stored -1 acts like unset.
     */
    fun canShowAchBottomBanner(context: Context): Boolean {
        val key = configPrefix() + "can_show_ach_bottom_banner"
        var result = getIntConfig(context, key, -1)
        // Example: no remote value on the matching channel goes -1 → 0 → false, while a remote 1
        // on that same channel returns true.
        result = if (result == -1) {
            val flag = isRegionMatch(
                context
            )
            if (flag) 0 else 1
        } else {
            result
        }
        return result == 1
    }

    val isMultiGoalGuideOn: Boolean
        get() {
            val key = configPrefix() + "multi_goal_guide_switch"
            return getIntConfig(null, key, 1) != 0
        }

    /**
     * Same -1 channel fallback as canShowAchBottomBanner.
     */
    fun canShowBottomBanner(context: Context): Boolean {
        val key = configPrefix() + "can_show_bottom_banner"
        var result = getIntConfig(context, key, -1)
        result = if (result == -1) {
            val flag = isRegionMatch(
                context
            )
            if (flag) 0 else 1
        } else {
            result
        }
        return result == 1
    }

    val isFsiPermissionCheckNeeded: Boolean
        get() {
            val key = configPrefix() + "fsi_permission_need_check"
            return getIntConfig(null, key, 0) == 1
        }

    fun canShowGuideBannerAd(context: Context): Boolean {
        val key = configPrefix() + "can_show_guide_banner_ad"
        val result = getIntConfig(context, key, 1)
        if (StepUtils.isLoggingEnabled()) Log.d(
            StringDecoder.decode("", ""),
            "ExtendsServerData countryCanShowGuideBannerAd result:" + result + " "
        )
        // Default 1, so the guide banner ad is allowed unless a remote value other than 1 is
        // stored.
        return result == 1
    }

    val isNotificationBtnAnimOn: Boolean
        get() {
            val key = configPrefix() + "notification_btn_anim_switch"
            return getIntConfig(null, key, 1) == 1
        }

    /**
     * Same -1 channel fallback as canShowAchBottomBanner.
     */
    fun canShowLanguageCardAd(context: Context): Boolean {
        val key = configPrefix() + "can_show_language_card_ad"
        var result = getIntConfig(context, key, -1)
        result = if (result == -1) {
            val flag = isRegionMatch(
                context
            )
            if (flag) 0 else 1
        } else {
            result
        }
        return result == 1
    }

    val isOldUserPullBackOn: Boolean
        get() {
            val key = configPrefix() + "old_user_pull_back_is_open"
            return getIntConfig(null, key, 1) == 1
        }

    /**
     * Same -1 channel fallback as canShowAchBottomBanner.
     */
    fun canShowOpenAd(context: Context): Boolean {
        val key = configPrefix() + "can_show_open_ad"
        var result = getIntConfig(context, key, -1)
        result = if (result == -1) {
            val flag = isRegionMatch(
                context
            )
            if (flag) 0 else 1
        } else {
            result
        }
        return result == 1
    }

    val oldUserPullBackNotifyLevel: Int
        get() {
            val key = configPrefix() + "old_user_pull_back_notify_level"
            return getIntConfig(null, key, 3)
        }

    /**
     * Same -1 channel fallback as canShowAchBottomBanner.
     */
    fun canShowSplashFullAd(context: Context): Boolean {
        val key = configPrefix() + "can_show_splash_full_ad"
        var result = getIntConfig(context, key, -1)
        result = if (result == -1) {
            val flag = isRegionMatch(
                context
            )
            if (flag) 0 else 1
        } else {
            result
        }
        return result == 1
    }

    val oldUserSplashClickAdLeaveTime: Long
        get() {
            val key = configPrefix() + "old_user_pb_splash_click_ad_leave_time"
            return getLongConfig(
                null,
                key,
                3000L
            )
        }

    /**
     * Gives the same result as isEmptyKeyFlagDefaultOn; RemoteConfigGate.isEmptyKeyFlagEnabled
     * delegates here.
     */
    fun isEmptyKeyFlagEnabledDefault(context: Context?): Boolean {
        val key = configPrefix() + ""
        val value = getIntConfig(context, key, 1)
        return value != 0
    }

    val oldUserSplashLeaveTime: Long
        get() {
            val key = configPrefix() + "old_user_pb_splash_leave_time"
            return getLongConfig(
                null,
                key,
                1000L
            )
        }

    val torviMexLastQuestionCount: Int
        get() {
            val key = configPrefix() + "ai_doctor_last_n_question_counts"
            return getIntConfig(null, key, 5)
        }

    val oldUserSplashNotClickLeaveTime: Long
        get() {
            val key = configPrefix() + "old_user_pb_splash_not_click_ad_leave_time"
            return getLongConfig(
                null,
                key,
                1000L
            )
        }

    /**
     * Parses a JSON object into a map, and the LinkedHashMap keeps the order in which
     * JSONObject.keys() yields the keys. Values go through getString, which returns non-string
     * values as text. An empty config returns an empty map without parsing.
     */
    fun getAchLevelOverMap(context: Context): Map<String, String> {
        val key = configPrefix() + "ach_level_over"
        val achLevelOverConfigValue = getStringConfig(context, key, "")
        val path2Text: MutableMap<String, String> = LinkedHashMap()
        if (achLevelOverConfigValue.length > 0) {
            try {
                val jsonObject = JSONObject(achLevelOverConfigValue)
                val keyIterator = jsonObject.keys()
                while (keyIterator.hasNext()) {
                    val key1 = keyIterator.next()
                    val `val` = jsonObject.getString(key1)
                    path2Text[key1] = `val`
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return path2Text
    }

    val pollIntervalMillis: Long
        get() {
            val default =
                if (DeviceInfo.isTablet()) 120000L else 30000L //本地缺省值，平板设置120秒，其他设置30秒
            // The key is a decoded string with no configPrefix, so one stored value serves tablets
            // and phones alike. An empty value yields the device default as text.
            val configParam = getConfigStringSafe(
                StringDecoder.decode(
                    "",
                    ""
                ),
                default.toString()
            ) //读取配置
            // A non-numeric value such as "30s" makes toLong throw, and the device default is
            // returned instead, for example 30000 on a phone.
            try {
                return configParam.toLong()
            } catch (e: Exception) {
                return default
            }
        }
    val minIntervalMillis: Long
        get() {
            // Same read-and-parse steps as pollIntervalMillis with default 0, so an unset or
            // non-numeric value yields 0.
            val default: Long = 0
            val configParam = getConfigStringSafe(
                StringDecoder.decode(
                    "",
                    ""
                ),
                default.toString()
            )
            try {
                return configParam.toLong()
            } catch (e: Exception) {
                return default
            }
        }

    fun isOpenHomeKeepAliveEnter(context: Context?): Boolean {
        val key = configPrefix() + "open_home_keep_alive_enter"
        return getIntConfig(context, key, 1) == 1
    }

    fun isCameraAnrCloseControlAllowed(context: Context): Boolean {
        val key1 = StringDecoder.decode("", "")
        val key2 = StringDecoder.decode(
            "",
            ""
        )
        val key = configPrefix() + "camera_anr_closecontrl"
        val configValue = getStringConfig(
            context,
            key,
            StringDecoder.decode("", "")
        )
        // Returns false only when the stored value, or the decoded default when unset, equals key2
        // and differs from key1. Every other value, including unexpected ones, yields true.
        return key1 == configValue || key2 != configValue
    }

    fun getPermissionDialogCloseDelay(context: Context?): Long {
        val key = configPrefix() + "permission_dialog_close_button_delay_show_time"
        val source = getLongConfig(
            context,
            key,
            3000L
        )
        // Clamps the result to 1000..10000: a remote 500 becomes 1000 and 20000 becomes 10000,
        // while the default 3000 passes unchanged. An unparseable value becomes 3000 before
        // clamping.
        return source.coerceIn(1000L, 10000L)
    }

    val checkStorageDelayTime: Long
        get() {
            val key = configPrefix() + "check_storage_delay_time"
            val result = getLongConfig(
                null,
                key,
                600000L
            )
            if (StepUtils.isLoggingEnabled()) Log.d(
                StringDecoder.decode("", ""),
                "ExtendsServerData getCheckStorageDelayTime " + result + ""
            )
            return result
        }

    fun isPermissionDialogCloseButtonOn(context: Context?): Boolean {
        val key = configPrefix() + "permission_dialog_close_button_switch"
        val result = getIntConfig(context, key, 0)
        return result == 1
    }

    /**
     * Default 30, returned without bounds.
     */
    fun getForeServiceNotAllowExceptionSecond(context: Context?): Int {
        val key = configPrefix() + "FixForeServiceNotAllowExceptionSecond"
        return getIntConfig(context, key, 30)
    }

    val isFsiPermissionGuideTipsOn: Boolean
        get() {
            val key = configPrefix() + "fsi_permission_guide_tips_switch"
            return getIntConfig(null, key, 1) != 0
        }
    val iapDiscountDialogCountDownTime: Long
        get() {
            val key = configPrefix() + "iap_discount_dialog_count_down_time"
            // 30 * 60 * 1000L is 1,800,000; the Long last factor makes the product a Long.
            return getLongConfig(null, key, 30 * 60 * 1000L)
        }
    val isPermissionRecallNotifyOn: Boolean
        get() {
            val key = configPrefix() + "permission_recall_notify_switch"
            return getIntConfig(null, key, 1) != 0
        }

    fun getPullHrMeasureNotifyLevel(context: Context?): Int {
        val key = configPrefix() + "pull_hr_measure_notify_level"
        return getIntConfig(context, key, 3)
    }

    val isRecordingApiOn: Boolean
        get() {
            val key = configPrefix() + "recording_api_switch"
            return getIntConfig(null, key, 1) != 0
        }

    fun getMinReqDataMemConfig(context: Context?): Int {
        val key = configPrefix() + "key_min_req_data_mem"
        return getIntConfig(context, key, 32)
    }

    val removeAdsAbStyle: String
        get() {
            val key = configPrefix() + "remove_ads_ab_style"
            return getStringConfig(
                null,
                key,
                StringDecoder.decode("", "")
            )
        }
    val isSamsungPermissionGuideOn: Boolean
        get() {
            val key = configPrefix() + "samsung_permission_guide_switch"
            return getIntConfig(null, key, 0) != 0
        }
    val samsungPermissionGuideStyle: String
        get() {
            val key = configPrefix() + "samsung_permission_guide_style"
            return getStringConfig(
                null,
                key,
                StringDecoder.decode("", "")
            )
        }

    fun getSecondShowSubscribeAbStyle(): String {
        val key = configPrefix() + "second_show_subscribe_ab_style"
        val secondShowSubscribeABStyle = getStringConfig(null, key, "")
        if (StepUtils.isLoggingEnabled()) Log.d(
            StringDecoder.decode("", ""),
            "ExtendsServerData secondShowSubscribeABStyle result " + secondShowSubscribeABStyle + " "
        )
        return secondShowSubscribeABStyle
    }

    val defaultIntervalMillis: Long
        get() {
            val default = 15000L
            // Same unprefixed key handling as pollIntervalMillis with default 15000, so a
            // non-numeric value returns 15000.
            val configParam = getConfigStringSafe(
                StringDecoder.decode("", ""),
                default.toString()
            )
            return try {
                configParam.toLong()
            } catch (_: Exception) {
                default
            }
        }
    val secondShowSubscribeDays: Int
        get() {
            val key = configPrefix() + "second_show_subscribe_days"
            return getIntConfig(null, key, 3)
        }
    val isDialogBottomNavigationOn: Boolean
        get() {
            val key = configPrefix() + "dialog_bottom_navigation_switch"
            return getIntConfig(null, key, 1) != 0
        }

    fun isGuideIapCheckOn(context: Context?): Boolean {
        val key = configPrefix() + "guide_iap_check"
        return getIntConfig(context, key, 0) == 1
    }

    fun isShowRateEnabled(context: Context?): Boolean {
        val key = configPrefix() + "show_rate"
        return getIntConfig(context, key, 1) != 0
    }

    val isGuideIapRetentionOn: Boolean
        get() {
            // When IapAbHelper reports the A/B test disabled, the switch counts as on and config
            // is not read. Otherwise only a remote 1 opens it, with default 0.
            if (IapAbHelper.isAbTestDisabled()) {
                return true
            } else {
                val key = configPrefix() + "guide_iap_retention_switch"
                val result = getIntConfig(null, key, 0)
                if (StepUtils.isLoggingEnabled()) Log.d(
                    StringDecoder.decode(
                        "",
                        ""
                    ),
                    "ExtendsServerData guideIapRetentionIsOpen result " + result + " "
                )
                return result == 1
            }
        }

    fun isShowRemoveAdEnabled(context: Context): Boolean {
        val key = configPrefix() + "show_remove_ad"
        var result = getIntConfig(context, key, -1)
        result = if (result == -1) {
            val flag = isRegionMatch(
                context
            )
            if (flag) 0 else 1
        } else {
            result
        }
        return result == 1
    }

    fun isActiveFeedbackEnabled(context: Context?): Boolean {
        val key = configPrefix() + "key_active_feedback"
        return getIntConfig(context, key, 1) != 0
    }

    fun isShortWakeLockAllowed(context: Context?): Boolean {
        // Inverted sense: only a remote 1 disallows the short wake lock. The default 0 and any
        // other value, such as 2, allow it.
        val key = configPrefix() + "key_ab_skip_short_wake_lock"
        return getIntConfig(context, key, 0) != 1
    }

    fun isHomeBannerBottomEnabled(context: Context?): Boolean {
        val key = configPrefix() + "home_banner_is_bottom"
        return getIntConfig(context, key, 1) != 0
    }

    val isHomeIapDiscountOpen: Boolean
        get() {
            val key = configPrefix() + "home_iap_discount_is_open"
            return getIntConfig(null, key, 1) == 1
        }

    fun getSplashBStyleWaitAdTime(context: Context?): Long {
        val key = configPrefix() + "splash_b_style_wait_ad_time"
        return getLongConfig(
            context,
            key,
            5000L
        )
    }

    /**
     * Checks in a fixed order. Available billing returns true at once. Otherwise it suspends in
     * FlowAwaiter.await on PullSettings' pullVisible and returns true if that yields true. Only
     * after both fail is the remote switch read, where 1 turns it on and default 0 leaves it off.
     * Must be called from a coroutine.
     */
    suspend fun isSmartStepGoalHomeBannerOn(): Boolean {
        if (PurchaseManager.isBillingAvailable()) {
            return true
        }
        val visible = PullSettings.instance.pullVisible.run { FlowAwaiter.await(this) }
        if (visible) {
            return true
        }
        val key = configPrefix() + "smart_step_goal_home_banner_switch"
        return getIntConfig(null, key, 0) == 1
    }

    /**
     * Same order of checks as isSmartStepGoalHomeBannerOn with its own key, so billing or
     * pullVisible override the remote switch.
     */
    suspend fun isSmartStepGoalOn(): Boolean {
        if (PurchaseManager.isBillingAvailable()) {
            return true
        }
        val visible = PullSettings.instance.pullVisible.run { FlowAwaiter.await(this) }
        if (visible) {
            return true
        }
        val key = configPrefix() + "smart_step_goal_switch"
        return getIntConfig(null, key, 0) == 1
    }

    val isFsiHrPullbackOn: Boolean
        get() {
            val key = configPrefix() + "fsi_hr_pullback_switch"
            return getIntConfig(null, key, 1) != 0
        }

}
