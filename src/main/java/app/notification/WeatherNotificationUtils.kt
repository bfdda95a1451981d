/*
 * Schedules and posts two daily weather notifications: a morning one with the current conditions
 * and an evening one with tomorrow's forecast. scheduleAllWeatherAlarms arms alarms 35 and 36
 * through ReminderScheduler at a fixed clock time plus a random offset kept in AppSettings4 flows.
 * The two show methods pass a chain of gates, then reuse cached weather loaded in the same hour or
 * fetch it through ApiService. They fill RemoteViews layouts chosen by DebugFlags and
 * NotificationStyle and post under ids 15 and 16. updateNotificationImages later re-tints
 * whichever of those notifications are still shown and re-posts them in place.
 */
package app.notification

import android.Manifest
import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import api.ApiService
import app.attrs.DrawableIds
import app.attrs.LayoutIds
import app.attrs.ResourceIds
import app.attrs.StringDecoder
import app.attrs.ViewIds
import app.events.LaunchLogger
import app.forecast.model.isSameHour
import app.forecast.model.TemperatureFormatter
import app.forecast.model.ThemeColors
import app.forecast.model.WeatherRepository
import app.geo.toPlaceInfo
import app.remoteconfig.RemoteConfig
import app.settings2.AppSettings4
import app.share.StepNotificationHelper
import app.share.StepServiceLauncher
import app.steps.AppSettings
import app.steps.DeviceChecks
import app.steps.NotificationChannels
import app.steps.ReminderScheduler
import app.steps.ResourceTable
import app.util2.DateFormatter
import app.debug.DebugFlags
import kotlinx.coroutines.flow.first
import app.theme.ReminderSizes
import stepcounter.steptracker.pedometer.calorie.ads.AppOpenAdManager
import style.NotificationStyle
import app.breath.withRtlMark
import java.util.Calendar
import kotlin.random.Random

/**
 * Holds no mutable fields; the random offsets live in AppSettings4 flows, and a posted
 * notification is found again only through its fixed id (15 or 16) and its extras.
 */
object WeatherNotificationUtils {
    /**
     * Log tag, used only inside branches guarded by AppSettings.isLoggingEnabled().
     */
    private val TAG = StringDecoder.decode("", "")

    // ══════════════════════════════════════════════════════════════════
    //  时间生成
    // ══════════════════════════════════════════════════════════════════

    /** 当天天气：今天 8:50 + 随机偏移秒数（首次生成后保存复用） */
    private suspend fun generateWeatherTodayRandomTime(): Calendar {
        // Calendar.getInstance() starts at the current moment in the default time zone. Only hour,
        // minute and second are overwritten, so the date stays today and the millisecond field
        // keeps its current value.
        val cal = Calendar.getInstance()
        cal.set(Calendar.HOUR_OF_DAY, 8)
        cal.set(Calendar.MINUTE, 50)
        cal.set(Calendar.SECOND, 0)

        // 0 in retryCountFlow means no offset has been drawn yet. Once a non-zero offset is
        // stored, every later call reuses it, so the morning time stays the same from day to day.
        var secondsToAdd = AppSettings4.retryCountFlow.first()
        if (secondsToAdd == 0) {
            // The upper bound of nextInt is exclusive, so 20 * 60 + 1 gives 0..1200 seconds and a
            // target from 08:50:00 to 09:10:00. A drawn 0 reads as unset and is drawn again on the
            // next call.
            secondsToAdd = Random.nextInt(0, 20 * 60 + 1)
            AppSettings4.retryCountFlow.emit(secondsToAdd)
        }
        // Example: an offset of 754 seconds gives 08:50:00 plus 12 min 34 s, which is 09:02:34
        // today.
        cal.add(Calendar.SECOND, secondsToAdd)
        if (AppSettings.isLoggingEnabled()) {
            Log.d(TAG, "WeatherNotificationUtils generateWeatherTodayRandomTime: " + DateFormatter.format(cal.time, StringDecoder.decode("", "")))
        }
        return cal
    }

    /** 第二天天气：今天 19:50 + 随机偏移秒数（首次生成后保存复用） */
    private suspend fun generateWeatherTomorrowRandomTime(): Calendar {
        val cal = Calendar.getInstance()
        cal.set(Calendar.HOUR_OF_DAY, 19)
        cal.set(Calendar.MINUTE, 50)
        cal.set(Calendar.SECOND, 0)

        // Uses the same scheme as the morning time, but anchored at 19:50 and stored in
        // maxRetriesFlow, so targets run from 19:50:00 to 20:10:00 and the two offsets are drawn
        // independently.
        var secondsToAdd = AppSettings4.maxRetriesFlow.first()
        if (secondsToAdd == 0) {
            secondsToAdd = Random.nextInt(0, 20 * 60 + 1)
            AppSettings4.maxRetriesFlow.emit(secondsToAdd)
        }
        cal.add(Calendar.SECOND, secondsToAdd)
        if (AppSettings.isLoggingEnabled()) {
            Log.d(TAG, "WeatherNotificationUtils generateWeatherTomorrowRandomTime: " + DateFormatter.format(cal.time, StringDecoder.decode("", "")))
        }
        return cal
    }

    // ══════════════════════════════════════════════════════════════════
    //  调度方法
    // ══════════════════════════════════════════════════════════════════

    private suspend fun scheduleTodayAlarm(context: Context) {
        // Cancelling alarm id 35 first means a repeated call replaces the pending morning alarm
        // instead of leaving a second one.
        ReminderScheduler.cancel2(context, 35)
        val cal = generateWeatherTodayRandomTime()
        val targetMs = cal.timeInMillis
        val nowMs = System.currentTimeMillis()
        // ReminderScheduler.setAlarm takes a delay relative to now, not an absolute time, so the
        // target is turned into milliseconds from nowMs.
        var delay = targetMs - nowMs
        // A delay of 0 or less means today's slot has already passed. Example: at 21:00 with
        // target 09:02:34 the delay is about -12 h; one day is added and the delay becomes about
        // 12 h 2 min. One day is always enough because the target was built on today's date.
        if (delay <= 0) {
            // 今天已过，调度到明天
            cal.add(Calendar.DAY_OF_YEAR, 1)
            delay = cal.timeInMillis - nowMs
        }
        ReminderScheduler.setAlarm(context, 35, delay)
    }

    private suspend fun scheduleTomorrowAlarm(context: Context) {
        // Same cancel-then-set pattern with alarm id 36. Called at 20:30 with target 19:58, the
        // alarm moves to 19:58 tomorrow, about 23.5 h away.
        ReminderScheduler.cancel2(context, 36)
        val cal = generateWeatherTomorrowRandomTime()
        val targetMs = cal.timeInMillis
        val nowMs = System.currentTimeMillis()
        var delay = targetMs - nowMs
        if (delay <= 0) {
            cal.add(Calendar.DAY_OF_YEAR, 1)
            delay = cal.timeInMillis - nowMs
        }
        ReminderScheduler.setAlarm(context, 36, delay)
    }

    // ══════════════════════════════════════════════════════════════════
    //  当天天气通知
    // ══════════════════════════════════════════════════════════════════

    /**
     * 获取当前天气信息并显示通知。
     * 路径：获取城市信息 → 获取当前天气信息。
     */
    @SuppressLint("MissingPermission", "DefaultLocale")
    suspend fun showCurrentWeatherNotification(context: Context) {
        // These first three gates sit outside the try block and end the call with no notification.
        // Only the remote-switch gate logs.
        if (AppSettings.syncSteps()) return
        // The permission is checked explicitly because MissingPermission is suppressed for the
        // notify call below; without the grant nothing is built or cancelled.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) return
        // 每日天气开关
        if (!RemoteConfig.isWeatherTodayNotifyOn) {
            if (AppSettings.isLoggingEnabled()) Log.e(TAG, "WeatherNotificationUtils showCurrentWeatherNotification switch is off ")
            return
        }

        try {
            // 设置中的天气开关
            if (!AppSettings4.debugModeFlow.first()) {
                if (AppSettings.isLoggingEnabled()) Log.e(TAG, "WeatherNotificationUtils showCurrentWeatherNotification settingsWeatherSwitchOpen is off ")
                return
            }
            // 是否点过首页天气横幅
            if (AppSettings4.syncEnabledFlow.first()) {
                val now = System.currentTimeMillis()
                // refreshCityIfStale receives the same now that the cache-age test below uses, so
                // both decisions rest on one clock reading.
                val cityInfo = WeatherRepository.refreshCityIfStale(context, now)
                val weatherInfo = WeatherRepository.loadCachedWeather(cityInfo)
                if (cityInfo == null) {
                    if (AppSettings.isLoggingEnabled()) Log.d(TAG, "WeatherNotificationUtils showCurrentWeatherNotification cityInfo = null ")
                    return
                }

                // Cache rule: weather loaded in the same hour as now is reused. Otherwise
                // ApiService.send fetches fresh data for the place. A missing cache falls back to
                // loadTime 0L. The fetched result is not stored anywhere in this method.
                val currentInfo = if (isSameHour(now, weatherInfo?.loadTime ?: 0L)) {
                    weatherInfo?.currentWeather?.currentInfo
                } else {
                    val placeInfo = cityInfo.toPlaceInfo()
                    val currentWeatherInfo = ApiService.send(placeInfo)
                    currentWeatherInfo?.currentInfo
                }
                // When no current conditions are found, only a debug log is written. cancel(15)
                // lies inside this branch, so an earlier morning notification stays on screen.
                if (currentInfo != null) {
                    // The theme label for the weather code and day/night flag fills the
                    // placeholder in the weather_today_desc string.
                    val descriptionPlaceHolder = ThemeColors.getThemeLabel(context, currentInfo.weatherCode, currentInfo.dayOrNight)
                    val description = context.getString(ResourceIds.weather_today_desc, descriptionPlaceHolder)
                    // Temperature and unit are kept apart here. The collapsed view shows them in
                    // separate fields, and the expanded view joins them into one string.
                    val temp = TemperatureFormatter.convertTemp(currentInfo.temperatureRounded)
                    val unit = TemperatureFormatter.getUnitStr()

                    val pendingIntent: PendingIntent

                    // ==================== 1. 准备标准布局 ====================
                    val sizes = ReminderSizes.current()
                    // The shared background drawable is decoded and tinted for the current
                    // ReminderSizes. When tintBitmap gives null, the layouts keep their own
                    // background.
                    val contentBitmap = StepNotificationHelper.tintBitmap(
                        sizes, BitmapFactory.decodeResource(context.resources, DrawableIds.bg_weather_notification)
                    )
                    // The result is passed to setImageViewResource below, so it is used as a
                    // drawable resource id for the weather-state icon.
                    val colorPrimary = ThemeColors.resolveTextColor(currentInfo.weatherCode, currentInfo.dayOrNight)
                    val notificationLayout = NotificationManagerCompat.from(context)
                    val packageName = context.packageName
                    // Removes any morning notification still shown before a new one is posted
                    // under the same id 15.
                    notificationLayout.cancel(15)
                    val pendingIntentFlag = AppSettings.pendingFlags
                    // Request code 19 differs from the evening one's 20, so the system does not
                    // treat the two PendingIntents as the same. The source string identifies which
                    // notification was tapped.
                    pendingIntent = PendingIntent.getActivity(
                        context,
                        19,
                        StepServiceLauncher.buildSourceIntent(context, "notification_click_weather_today"),
                        pendingIntentFlag
                    )

                    // Expanded mode pairs a big collapsed layout with a separate expanded layout.
                    // Normal mode loads only a small collapsed layout.
                    // NotificationStyle.isAlternate picks between the two variants in each case.
                    val isExpandedMode = DebugFlags.isExpandedMode()
                    var collapsedResId = 0
                    var expandedRemoteViews: RemoteViews? = null

                    if (isExpandedMode) {
                        collapsedResId = if (NotificationStyle.isAlternate(context)) LayoutIds.layout_big__today_notiv4220 else LayoutIds.layout_big_today_notiv4215
                        expandedRemoteViews = RemoteViews(packageName, LayoutIds.layout_expanded_today_notiv4215)
                    } else {
                        // 普通模式：只加载普通布局
                        collapsedResId = if (NotificationStyle.isAlternate(context)) LayoutIds.layout_minimalist_today_notiv4215 else LayoutIds.layout_min_today_notiv4215
                    }
                    // collapsedResId is set in both branches above, so its initial 0 is never
                    // used.
                    val collapsedRemoteViews = RemoteViews(packageName, collapsedResId)

                    //============3.精简模式===========//
                    collapsedRemoteViews.setImageViewResource(ViewIds.widget_weather_state_icon, colorPrimary)
                    collapsedRemoteViews.setTextViewText(ViewIds.app_widget_today_weather, description)
                    collapsedRemoteViews.setTextViewText(ViewIds.app_widget_temperature, temp.toString())
                    collapsedRemoteViews.setTextViewText(ViewIds.app_widget_temperature_unit, unit)
                    collapsedRemoteViews.setTextViewText(ViewIds.app_widget_city_name, cityInfo.cityName)
                    if (contentBitmap != null) {
                        collapsedRemoteViews.setImageViewBitmap(ViewIds.app_widget_background, contentBitmap)
                    }

                    //============1.展开模式===========//
                    val weatherString = "$temp$unit".withRtlMark(context)
                    if (expandedRemoteViews != null) {
                        // 1.1 设置图标
                        expandedRemoteViews.setImageViewResource(ViewIds.widget_weather_state_icon, colorPrimary)
                        // The expanded view joins the description and temperature into one text.
                        // It shows a fixed title in place of the city name, and its configure
                        // label gets its background through setInt on setBackgroundResource.
                        expandedRemoteViews.setTextViewText(ViewIds.app_widget_today_weather, "$description, $weatherString")
                        expandedRemoteViews.setTextViewText(ViewIds.app_widget_city_name, context.getString(ResourceIds.weather_today_title))
                        expandedRemoteViews.setTextViewText(ViewIds.tv_configure_weather_today, context.getString(ResourceIds.weather_configure))
                        expandedRemoteViews.setInt(ViewIds.tv_configure_weather_today, "setBackgroundResource", ResourceTable.quaternaryValue)
                    }

                    // --- 3. 查看通知配置并应用到 Builder ---
                    val soundLevel = RemoteConfig.getWeatherTodayNotifyLevel(context)
                    val channelId = if (soundLevel == 1) NotificationChannels.getSilentChannelId(context)
                    else if (soundLevel == 2) NotificationChannels.getVibrationChannelId(context)
                    else NotificationChannels.getRingChannelId(context)
                    // Group "group_15" and the extras entry repeat the tap source also carried by
                    // the PendingIntent, so the source can be read from the notification itself as
                    // well as from the launched intent.
                    val notification = NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(DrawableIds.ic_notification)
                        .setContentTitle(context.getString(ResourceIds.weather_notification_title))
                        .setCustomContentView(collapsedRemoteViews)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent).setGroup("group_15")
                        .addExtras(Bundle().apply { putString("notification_click_source", "notification_click_weather_today") })
                    // These follow NotificationCompat constants: -1 is PRIORITY_LOW, 0
                    // PRIORITY_DEFAULT and 2 PRIORITY_MAX, and setDefaults(1) is DEFAULT_SOUND. On
                    // Android 8 and later the channel's importance governs instead.
                    when (soundLevel) {
                        1 -> { notification.setPriority(-1) } // 静音
                        2 -> { notification.setPriority(0).setVibrate(NotificationChannels.shortVibrationPattern) } // 震动
                        else -> { notification.setPriority(2).setDefaults(1).setVibrate(NotificationChannels.shortVibrationPattern) } // 响铃
                    }

                    // ==================== 4. 应用配置 (样式、自定义视图) ====================
                    if (expandedRemoteViews != null) {
                        // DecoratedCustomViewStyle wraps the custom views in the system header. It
                        // is applied only when an expanded view was built, that is, only in
                        // expanded mode.
                        notification.setCustomBigContentView(expandedRemoteViews)
                        notification.setStyle(NotificationCompat.DecoratedCustomViewStyle())
                    }

                    // ==================== 5. 特殊机型展开模式：独立布局 ====================
                    if (isExpandedMode && DeviceChecks.isSpecialManufacturer()) {
                        val layoutId = if (NotificationStyle.isAlternate(context)) LayoutIds.layout_big__today_notiv4220 else LayoutIds.layout_big_today_notiv4215
                        val xiaomiExpandedViews = RemoteViews(packageName, layoutId)
                        xiaomiExpandedViews.setImageViewResource(ViewIds.widget_weather_state_icon, colorPrimary)
                        xiaomiExpandedViews.setTextViewText(ViewIds.app_widget_today_weather, description)
                        xiaomiExpandedViews.setTextViewText(ViewIds.app_widget_temperature, temp.toString())
                        xiaomiExpandedViews.setTextViewText(ViewIds.app_widget_temperature_unit, unit)
                        xiaomiExpandedViews.setTextViewText(ViewIds.app_widget_city_name, cityInfo.cityName)
                        if (contentBitmap != null) xiaomiExpandedViews.setImageViewBitmap(ViewIds.app_widget_background, contentBitmap)
                        notification.setCustomHeadsUpContentView(xiaomiExpandedViews)
                    }

                    // ==================== 6. 构建并发送 ====================
                    val finalNotification = notification.build()
                    // A failure in notify is dropped, so the event log and the ad flag below still
                    // run even when nothing was posted.
                    try {
                        notificationLayout.notify(15, finalNotification)
                    } catch (e: Exception) {
                    }
                    LaunchLogger.logEvent(context, "wr_morning_show")
                    // Sets the pending-load flag on AppOpenAdManager after every attempt to post,
                    // whether or not notify succeeded.
                    AppOpenAdManager.setPendingLoad(true)
                } else {
                    if (AppSettings.isLoggingEnabled()) Log.d(TAG, "WeatherNotificationUtils showCurrentWeatherNotification currentWeatherInfo is null ")
                }
            } else {
                if (AppSettings.isLoggingEnabled()) Log.e(TAG, "WeatherNotificationUtils showCurrentWeatherNotification clickedHomeWeatherBanner:false")
            }
        } catch (e: Exception) {
            // Any exception from the flows, the repository, the network call or the builder ends
            // here and is logged only when logging is on. No retry or rescheduling happens in this
            // method.
            if (AppSettings.isLoggingEnabled()) Log.d(TAG, "WeatherNotificationUtils showCurrentWeatherNotification e: " + "$e ")
        }
    }

    // ══════════════════════════════════════════════════════════════════
    //  第二天天气通知
    // ══════════════════════════════════════════════════════════════════

    /**
     * 获取明天天气预报信息并显示普通通知。
     * 路径：获取城市信息 → 获取明天天气信息。
     */
    @SuppressLint("MissingPermission", "DefaultLocale")
    suspend fun showTomorrowWeatherNotification(context: Context) {
        // Runs the same gate chain as the morning method, but uses the tomorrow remote switch and
        // level.
        if (AppSettings.syncSteps()) return
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) return
        // 明日天气开关
        if (!RemoteConfig.isWeatherTomorrowNotifyOn) {
            if (AppSettings.isLoggingEnabled()) Log.e(TAG, "WeatherNotificationUtils showTomorrowWeatherNotification switch is off ")
            return
        }

        try {
            // 设置中的天气开关
            if (!AppSettings4.debugModeFlow.first()) {
                if (AppSettings.isLoggingEnabled()) Log.e(TAG, "WeatherNotificationUtils showTomorrowWeatherNotification settingsWeatherSwitchOpen is off ")
                return
            }
            // 是否点过首页天气横幅
            if (AppSettings4.syncEnabledFlow.first()) {
                val now = System.currentTimeMillis()
                val cityInfo = WeatherRepository.refreshCityIfStale(context, now)
                val weatherInfo = WeatherRepository.loadCachedWeather(cityInfo)
                if (cityInfo == null) {
                    if (AppSettings.isLoggingEnabled()) Log.d(TAG, "WeatherNotificationUtils showTomorrowWeatherNotification cityInfo = null ")
                    return
                }

                // Uses the same same-hour cache rule. The fallback fetch goes through
                // ApiService.delete and reads tomorrowWeatherInfo from the result.
                val tomorrowInfo = if (isSameHour(now, weatherInfo?.loadTime ?: 0L)) {
                    weatherInfo?.getTomorrowDailyWeather()
                } else {
                    val placeInfo = cityInfo.toPlaceInfo()
                    val result = ApiService.delete(placeInfo)
                    result?.tomorrowWeatherInfo
                }
                if (tomorrowInfo != null) {
                    val descriptionPlaceHolder = ThemeColors.getThemeLabel(context, tomorrowInfo.weatherCode, tomorrowInfo.dayOrNight)
                    val description = context.getString(ResourceIds.weather_tomorrow_desc, descriptionPlaceHolder)
                    val minTemp = TemperatureFormatter.convertTemp(tomorrowInfo.minTempRounded)
                    val maxTemp = TemperatureFormatter.convertTemp(tomorrowInfo.maxTempRounded)
                    val unit = TemperatureFormatter.getUnitStr()
                    // Example: a min of 12, a max of 21 and a unit of °C give "12~21 °C". This
                    // combined range appears in every view, because the tomorrow layouts have no
                    // separate temperature fields.
                    val weatherString = "$minTemp~$maxTemp $unit".withRtlMark(context)
                    val pendingIntent: PendingIntent
                    // ==================== 1. 准备标准布局 ====================
                    val colorPrimary = ThemeColors.resolveTextColor(tomorrowInfo.weatherCode, tomorrowInfo.dayOrNight)
                    val sizes = ReminderSizes.current()
                    val contentBitmap = StepNotificationHelper.tintBitmap(
                        sizes, BitmapFactory.decodeResource(context.resources, DrawableIds.bg_weather_notification)
                    )
                    val notificationLayout = NotificationManagerCompat.from(context)
                    val packageName = context.packageName
                    // Removes any shown evening notification before a new one is posted under id
                    // 16. On the null path below, the old one stays.
                    notificationLayout.cancel(16)
                    val pendingIntentFlag = AppSettings.pendingFlags
                    // Request code 20 keeps this PendingIntent apart from the morning one's 19.
                    pendingIntent = PendingIntent.getActivity(
                        context,
                        20,
                        StepServiceLauncher.buildSourceIntent(context, "notification_click_weather_tomorrow"),
                        pendingIntentFlag
                    )

                    val isExpandedMode = DebugFlags.isExpandedMode()
                    var collapsedResId = 0
                    var expandedRemoteViews: RemoteViews? = null

                    // Unlike the morning method, there is no alternate-style choice here; each
                    // mode maps to a single tomorrow layout.
                    if (isExpandedMode) {
                        collapsedResId = LayoutIds.layout_big_tomorrow_notiv4220
                        expandedRemoteViews = RemoteViews(packageName, LayoutIds.layout_expanded_tomorrow_notiv4220)
                    } else {
                        // 普通模式：只加载普通布局
                        collapsedResId =  LayoutIds.layout_min_tomorrow_notiv4220
                    }

                    val collapsedRemoteViews =   RemoteViews(packageName, collapsedResId)

                    // --- 3. 精简视图配置 ---
                    collapsedRemoteViews.setImageViewResource(ViewIds.widget_weather_state_icon_t, colorPrimary)
                    collapsedRemoteViews.setTextViewText(ViewIds.app_widget_today_weather_t, "$description, $weatherString")
                    collapsedRemoteViews.setTextViewText(ViewIds.app_widget_city_name_t, cityInfo.cityName)
                    if (contentBitmap != null) {
                        collapsedRemoteViews.setImageViewBitmap(ViewIds.app_widget_background_t, contentBitmap)
                    }
                    // --- 2. 展开视图配置 ---
                    if (expandedRemoteViews != null) {
                        // 2.1 设置图标
                        expandedRemoteViews.setImageViewResource(ViewIds.widget_weather_state_icon_t, colorPrimary)
                        expandedRemoteViews.setTextViewText(ViewIds.app_widget_today_weather_t, "$description, $weatherString")
                        // 2.3 设置固定卡片文本
                        expandedRemoteViews.setTextViewText(ViewIds.app_widget_city_name_t, context.getString(ResourceIds.weather_tomorrow_title))
                        expandedRemoteViews.setTextViewText(ViewIds.tv_configure_weather_today_t, context.getString(ResourceIds.weather_configure))
                        expandedRemoteViews.setInt(ViewIds.tv_configure_weather_today_t, "setBackgroundResource", ResourceTable.quaternaryValue)
                    }

                    // --- 3. 查看通知配置并应用到 Builder ---
                    val soundLevel = RemoteConfig.getWeatherTomorrowNotifyLevel(context)
                    // Uses the same level-to-channel mapping as the morning method: 1 is silent, 2
                    // is vibration, and anything else is ring.
                    val channelId = if (soundLevel == 1) NotificationChannels.getSilentChannelId(context)
                    else if (soundLevel == 2) NotificationChannels.getVibrationChannelId(context)
                    else NotificationChannels.getRingChannelId(context)
                    //===1.构造builder==//
                    val notification = NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(DrawableIds.ic_notification)
                        .setContentTitle(context.getString(ResourceIds.weather_notification_title))
                        .setCustomContentView(collapsedRemoteViews)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent).setGroup("group_16")
                        .addExtras(Bundle().apply {
                            putString("notification_click_source", "notification_click_weather_tomorrow")
                        })
                    //===2.配置不同的模式==//
                    when (soundLevel) {
                        1 -> {  notification.setPriority(-1) } // 静音
                        2 -> {  notification.setPriority(0).setVibrate(NotificationChannels.shortVibrationPattern) } // 震动
                        else -> {  notification.setPriority(2).setDefaults(1).setVibrate(NotificationChannels.shortVibrationPattern) } // 响铃
                    }
                    // ==================== 4. 应用配置 (样式、自定义视图) ====================
                    if (expandedRemoteViews != null) {
                        notification.setCustomBigContentView(expandedRemoteViews)
                        notification.setStyle(NotificationCompat.DecoratedCustomViewStyle())

                    }

                    // ==================== 5. 特殊机型展开模式：独立布局 ====================
                    if (isExpandedMode && DeviceChecks.isSpecialManufacturer()) {
                        // The heads-up view reuses the big tomorrow layout that expanded mode also
                        // uses as the collapsed view, filled with the same fields.
                        val xiaomiExpandedViews = RemoteViews(packageName, LayoutIds.layout_big_tomorrow_notiv4220)
                        xiaomiExpandedViews.setImageViewResource(ViewIds.widget_weather_state_icon_t, colorPrimary)
                        xiaomiExpandedViews.setTextViewText(ViewIds.app_widget_today_weather_t, "$description, $weatherString")
                        xiaomiExpandedViews.setTextViewText(ViewIds.app_widget_city_name_t, cityInfo.cityName)
                        if (contentBitmap != null) xiaomiExpandedViews.setImageViewBitmap(ViewIds.app_widget_background_t, contentBitmap)
                        notification.setCustomHeadsUpContentView(xiaomiExpandedViews)
                    }

                    // ==================== 6. 构建并发送 ====================
                    val finalNotification = notification.build()
                    try {
                        // A failure in notify is dropped, just as in the morning method.
                        notificationLayout.notify(16, finalNotification)
                    } catch (e: Exception) {
                    }
                    AppOpenAdManager.setPendingLoad(true)
                    LaunchLogger.logEvent(context, "wr_evening_show")

                } else {
                    if (AppSettings.isLoggingEnabled()) Log.d(TAG, "WeatherNotificationUtils showTomorrowWeatherNotification currentWeatherInfo is null ")
                }
            } else {
                if (AppSettings.isLoggingEnabled()) Log.e(TAG, "WeatherNotificationUtils showTomorrowWeatherNotification clickedHomeWeatherBanner:false")
            }
        } catch (e: Exception) {
            if (AppSettings.isLoggingEnabled()) Log.d(TAG, "WeatherNotificationUtils showTomorrowWeatherNotification e: " + "$e ")
        }
    }

    /**
     * 刷新已显示的天气通知中的背景图片和按钮背景。
     */
    @SuppressLint("MissingPermission")
    fun updateNotificationImages(context: Context) {
        // The permission name is decoded at runtime. Without the grant the method returns before
        // touching any notification.
        if (ContextCompat.checkSelfPermission(context, StringDecoder.decode("", "")) != PackageManager.PERMISSION_GRANTED) return
        try {
            val app = context.applicationContext
            // The manager is built from the application context. It is used both to list and to
            // re-post the shown notifications.
            val notificationLayout = NotificationManagerCompat.from(app)
            // activeNotifications lists this app's notifications that are still shown. Weather
            // notifications the user has dismissed are not touched.
            notificationLayout.activeNotifications.forEach { sbn ->
                val n = sbn.notification ?: return@forEach
                // An extras string read under a decoded key selects the branch. A notification
                // with no extras, or with a value matching neither branch, is left unchanged.
                val groupId = n.extras?.getString(StringDecoder.decode("", ""))
                when (groupId) {
                    StringDecoder.decode("", "") -> {
                        // The bitmap is rebuilt from the current ReminderSizes, so a size change
                        // since posting shows in the refreshed background.
                        val today = ReminderSizes.current()
                        val bitmap = StepNotificationHelper.tintBitmap(today, BitmapFactory.decodeResource(context.resources, DrawableIds.bg_weather_notification))
                        // contentView and bigContentView hold the custom views set through the
                        // builder. They are changed in place on the existing Notification object.
                        n.contentView?.let { collapsedView ->
                            if (bitmap != null) collapsedView.setImageViewBitmap(ViewIds.app_widget_background, bitmap)
                        }
                        n.bigContentView?.let { expandedView ->
                            expandedView.setInt(ViewIds.tv_configure_weather_today, StringDecoder.decode("", ""), ResourceTable.quaternaryValue)
                        }
                        // Re-posting under id 15 replaces the shown morning notification with the
                        // changed views. This branch uses the morning view ids.
                        notificationLayout.notify(15, n)
                    }

                    // This branch works like the one above but uses the _t view ids of the
                    // tomorrow layouts and re-posts under id 16.
                    StringDecoder.decode("", "") -> {
                        val today = ReminderSizes.current()
                        val bitmap = StepNotificationHelper.tintBitmap(today, BitmapFactory.decodeResource(context.resources, DrawableIds.bg_weather_notification))
                        n.contentView?.let { collapsedView ->
                            if (bitmap != null) collapsedView.setImageViewBitmap(ViewIds.app_widget_background_t, bitmap)
                        }
                        n.bigContentView?.let { expandedView ->
                            expandedView.setInt(ViewIds.tv_configure_weather_today_t, StringDecoder.decode("", ""), ResourceTable.quaternaryValue)
                        }
                        notificationLayout.notify(16, n)
                    }
                }

            }
        } catch (e: Exception) {

        }
    }
    // ══════════════════════════════════════════════════════════════════
    //  调度今天和明天的天气闹钟
    // ══════════════════════════════════════════════════════════════════

    suspend fun scheduleAllWeatherAlarms(context: Context) {
        // The morning alarm is scheduled first, then the evening one. Each cancels its own id
        // before setting it, so repeated calls leave one alarm of each kind. The first call may
        // also draw and store the two offsets.
        scheduleTodayAlarm(context)
        scheduleTomorrowAlarm(context)
    }

}
