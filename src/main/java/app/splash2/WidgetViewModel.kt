/*
 * Drives a splash screen's state: on creation it reads two saved-state values and either runs the
 * full startup path in startUpdates or only refreshes content in the background. The startup path
 * picks a requested splash style from an explicit style argument, stored settings, SplashAbHelper
 * or a weather-cache check. updateWidgetData then fills the title, subtitle, quote and day count,
 * and the chosen style is logged to the analytics loggers. All state changes go through
 * updateState on the base view model. Later, handleEvent records show counts and times for each
 * pull style when the splash expires, and most failures other than cancellation are caught and
 * reported to CrashReporter.
 */
package app.splash2

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.R
import app.StringCipher
import app.core3.AppContext
import content.Poem
import content.Proverb
import content.Quote
import base.AppViewModel
import app.activity.CrashReporter
import app.events.ActionLogger
import app.events.ShareLogger
import app.events.UserCounter
import app.forecast.model.WeatherInfo
import app.forecast.model.WeatherRepository
import app.geo.CityInfo
import app.geo.PermissionUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import explorer.ExplorerDataLoader
import dialogs.currentLocale
import app.motto.MottoProvider
import app.motto.ResourceManager
import settings.AppConfig
import app.settings2.SplashStore
import app.settings2.AppSettings4
import region.ContextRegion
import report.ErrorLog
import app.control.SplashStyle
import motto.MottoSource
import app.steps.DateUtils
import app.steps.StepUtils
import java.util.concurrent.CancellationException
import kotlin.math.max

/**
 * The type parameters tie the base view model to SplashUiState for state and SplashEffect for
 * one-shot effects such as NoLocationPermission.
 */
class WidgetViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : AppViewModel<SplashUiState, SplashEffect>(application, savedStateHandle) {

    init {
        // A missing saved value counts as true, so a handle with no arguments takes the
        // startUpdates path.
        val isPinned: Boolean = savedStateHandle.get<Boolean>(StringCipher.decode("", "")) ?: true
        // A null style means no explicit style was passed, and startUpdates then resolves one from
        // settings.
        val style: String? = savedStateHandle.get<String>(StringCipher.decode("", ""))

        if (isPinned) {
            startUpdates(style)
        } else {
            refreshWidgetSilently()
        }
    }

    /**
     * Guard used before work that reads or updates state. On failure it writes one log line when
     * logging is on, reports an ErrorLog and returns false so callers return early.
     */
    private fun checkReady(): Boolean {
        if (uiState.value != null) return true

        if (StepUtils.isLoggingEnabled()) {
            Log.e(TAG, StringCipher.decode("", ""))
        }
        CrashReporter.get().log(ErrorLog(StringCipher.decode("", "")))
        return false
    }

    /**
     * Decides whether the DailyWeather splash may be shown by checking, in order, location
     * permission, the debugModeFlow setting, a cached city and weather, and whether the cache was
     * loaded today. Only the permission failure has side effects: it stores Quotes as the splash
     * style and sends NoLocationPermission, so the next getWidgetType call maps straight to
     * Quotes.
     */
    private suspend fun isCacheValid(context: Context): Boolean {
        val hasPermission = PermissionUtil.hasPermission(context)
        if (!hasPermission) {
            if (StepUtils.isLoggingEnabled()) {
                Log.i(TAG, StringCipher.decode("", ""))
            }
            AppConfig.getSettingsSplashStyleFlow().emit(SplashStyle.Quotes.value)
            sendEffect(SplashEffect.NoLocationPermission)
            return false
        }

        val soundOn = AppSettings4.debugModeFlow.first()
        if (!soundOn) {
            if (StepUtils.isLoggingEnabled()) Log.i(TAG, StringCipher.decode("", ""))
            return false
        }

        val cityInfo: CityInfo? = WeatherRepository.loadCachedCity()
        // The weather lookup receives the possibly null city, and both results are checked
        // together just below.
        val cached: WeatherInfo? = WeatherRepository.loadCachedWeather(cityInfo)

        if (cached == null || cityInfo == null) {
            if (StepUtils.isLoggingEnabled()) Log.i(TAG, StringCipher.decode("", ""))
            return false
        }

        val now = System.currentTimeMillis()
        val loadTime = cached.loadTime
        // The cache counts as valid only when its loadTime and now fall on the same day according
        // to DateUtils.isSameDayMillis.
        if (!DateUtils.isSameDayMillis(loadTime, now)) {
            if (StepUtils.isLoggingEnabled()) Log.i(TAG, StringCipher.decode("", ""))
            return false
        }

        if (StepUtils.isLoggingEnabled()) Log.d(TAG, StringCipher.decode("", ""))
        return true
    }

    /**
     * Only switches showDailyPanel on and keeps every other field through copy. It is applied when
     * the Shown event arrives.
     */
    private fun withDefaultFlags(f: SplashUiState): SplashUiState {
        return f.copy(
            showDailyPanel = true
        )
    }

    /**
     * Returns the stored value from getFirstStepDateFlow2 when it lies in 1 until the step total,
     * and otherwise returns the step total itself. Example: a stored 3 with a total of 10 gives 3.
     * A stored 0 or 12 gives 10, and a stored 10 also gives 10 because until excludes the upper
     * bound.
     */
    private suspend fun fetchUpdateInterval(): Long {
        val totalSteps = StepUtils.queryStepDataFor(AppContext.get())

        val days = AppConfig.getFirstStepDateFlow2().first()

        val oneDay = 1L
        return if (days in oneDay until totalSteps) days else totalSteps
    }

    /**
     * Maps the stored splash style setting to a SplashType. DailyWeather falls back to Quotes when
     * isCacheValid fails, and any unknown value also gives Quotes.
     */
    private suspend fun getWidgetType(): SplashType {
        val style = AppConfig.getSettingsSplashStyleFlow().first()

        return when (style) {
            SplashStyle.Quotes.value -> SplashType.Quotes
            SplashStyle.DailyWeather.value -> if (isCacheValid(application)) {
                SplashType.DailyWeather
            } else {
                SplashType.Quotes
            }

            SplashStyle.Classic.value -> SplashType.Classic
            else -> SplashType.Quotes
        }
    }

    /**
     * Loads motto content only while the state is not pinned, merging every Quote, Proverb and
     * Poem entry into one list for ExplorerDataLoader. Both callers set isPinned to true right
     * after calling this, so later calls skip the load.
     */
    private fun syncWidgetData() {
        try {
            if (!uiState.value.isPinned) {
                val all = ArrayList<Any>()
                all.addAll(Quote.entries)
                all.addAll(Proverb.entries)
                all.addAll(Poem.entries)
                ExplorerDataLoader.loadMotto(AppContext.get(), all, MottoSource.current())
            }
        } catch (t: Throwable) {
            // Cancellation is swallowed without a report, so a cleared view model is not logged as
            // a crash.
            if (t !is CancellationException) {
                CrashReporter.get().log(ErrorLog(StringCipher.decode("", ""), t))
            }
        }
    }

    /**
     * Splits on StepUtils.isAutoStepEnabled. The auto-step path pins the state with the FirstOpen
     * style and records the user in the background. The other path sets a provisional style at
     * once, then resolves the final one on Dispatchers.IO.
     */
    private fun startUpdates(style: String?) {
        val useAutoStep = StepUtils.isAutoStepEnabled()

        if (useAutoStep) {
            try {
                // Must run before withPinned sets isPinned, since syncWidgetData skips its load
                // once the state is pinned.
                syncWidgetData()
                updateState { withPinned(it) }
                SplashTracker.setVariant(SplashType.FirstOpen.key)
            } catch (t: Throwable) {
                if (t !is CancellationException) {
                    CrashReporter.get().log(ErrorLog(StringCipher.decode("", ""), t))
                }
            }

            viewModelScope.launch(Dispatchers.IO) {
                try {
                    StepUtils.syncSteps()

                    // recordNewUser receives the interval computed after syncSteps has run.
                    val days = fetchUpdateInterval()

                    UserCounter.recordNewUser(application, days)
                } catch (t: Throwable) {
                    if (t !is CancellationException) {
                        CrashReporter.get().log(ErrorLog(StringCipher.decode("", ""), t))
                    }
                }
            }
        } else {
            // Defaults to Quotes, so the background step still treats the style as Quotes if
            // reading the setting throws.
            var showWeather: Int = SplashStyle.Quotes.value
            try {
                showWeather = AppConfig.getSettingsSplashStyleBlock2()

                // Classic is chosen only when no explicit style was passed and the stored setting
                // is Classic. Every other case shows Daily until the background step writes the
                // final style.
                if (style == null && showWeather == SplashStyle.Classic.value) {
                    updateState { withClassicStyle(it) }
                } else {
                    updateState { withDailyStyle(it) }
                }
            } catch (t: Throwable) {
                if (t !is CancellationException) {
                    CrashReporter.get().log(ErrorLog(StringCipher.decode("", ""), t))
                }
            }

            viewModelScope.launch(Dispatchers.IO) {
                try {
                    // updateWidgetData(true) sets requestedStyle to Daily, so it must run before
                    // the final style is written below, which overwrites it.
                    if (!checkReady()) return@launch
                    updateWidgetData(true)

                    val isQuotes = showWeather == SplashStyle.Quotes.value
                    // An explicit style wins. Otherwise a Quotes setting goes to
                    // SplashAbHelper.resolveType, and any other setting goes to getWidgetType,
                    // which may check the weather cache.
                    val typeKey = style
                        ?: if (isQuotes) {
                            SplashAbHelper.resolveType(application).key
                        } else {
                            getWidgetType().key
                        }

                    SplashTracker.setVariant(typeKey)
                    // Experiment styles log to both ActionLogger, with the experiment group, and
                    // ShareLogger. DailyWeather and Classic log only to ShareLogger, and other
                    // styles log nothing here.
                    if (SplashAbHelper.isExperimentStyle(typeKey)) {
                        val group = SplashAbHelper.getExperimentGroup()
                        ActionLogger.logEvent(application, StringCipher.decode("", ""), group)
                        ShareLogger.logEvent(application, StringCipher.decode("", ""), null)
                    } else if (typeKey == SplashType.DailyWeather.key) {
                        ShareLogger.logEvent(application, StringCipher.decode("", ""), null)
                    } else if (typeKey == SplashType.Classic.key) {
                        ShareLogger.logEvent(application, StringCipher.decode("", ""), null)
                    }
                    updateState { it.copy(requestedStyle = typeKey) }
                } catch (t: Throwable) {
                    if (t !is CancellationException) {
                        CrashReporter.get().log(ErrorLog(StringCipher.decode("", ""), t))
                    }
                }
            }
        }
    }

    /**
     * Used by the auto-step path. It pins the state and forces the FirstOpen style whatever the
     * settings say.
     */
    private fun withPinned(f: SplashUiState): SplashUiState {
        return f.copy(
            isPinned = true,
            requestedStyle = SplashType.FirstOpen.key
        )
    }

    private fun withClassicStyle(f: SplashUiState): SplashUiState {
        return f.copy(
            requestedStyle = SplashType.Classic.key
        )
    }

    private fun withDailyStyle(f: SplashUiState): SplashUiState {
        return f.copy(
            requestedStyle = SplashType.Daily.key
        )
    }

    /**
     * Used when the saved pinned flag is false. It fills content with fromLaunch false, so the
     * style becomes Quotes and no new-user record is made.
     */
    private fun refreshWidgetSilently() {
        viewModelScope.launch(Dispatchers.IO) {
            updateWidgetData(false)
        }
    }

    /**
     * True when the region code derived from the current locale equals the fixed target code.
     * updateWidgetData uses this to decide whether author-based text may be shown.
     */
    private fun isInRegion(): Boolean {
        val currentCode =
            ContextRegion.get(application.currentLocale())
        val targetCode = StringCipher.decode("", "")
        return targetCode == currentCode
    }

    /**
     * Fills the quote, title, subtitle and day count in a single state update. fromLaunch picks
     * Daily over Quotes as the requested style and makes recordNewUser run with the same interval
     * used for the day count.
     */
    private suspend fun updateWidgetData(fromLaunch: Boolean) {
        try {
            if (!checkReady()) return
            val isTargetRegion = StringCipher.decode("", "") == ContextRegion.get(application.currentLocale())

            val spanDays: Long = fetchUpdateInterval()

            val today = DateUtils.todayKey()
            // The day count is the days between the interval value and today, plus one, floored at
            // 1. Example: a result of 0 gives 1, a result of 4 gives 5, and any negative result
            // still gives 1.
            val dayCount = max(1, DateUtils.daysBetweenCalendars(spanDays, today) + 1)

            val todayStart = DateUtils.todayKey()
            // On the first step day the quote stays empty and the title and subtitle fall through
            // to the defaults.
            val isFirstDay = todayStart == StepUtils.queryStepData()

            var quoteText = ""
            if (ExplorerDataLoader.isDataReady(MottoSource.current()) && !isFirstDay) {
                // A missing item or missing text yields an empty quote instead of null.
                quoteText = ResourceManager.loadPrimaryItem(AppContext.get(), true)?.getText(AppContext.get()) ?: ""
            }

            var title = ""
            var subtitle = ""
            // Outside the target region the default title and subtitle apply. Inside it, the
            // author intro and that author's motto are used when data is ready, with the defaults
            // again if no author item loads.
            if (!isInRegion()) {
                title = AppContext.get().getString(R.string.splash_default_title)
                subtitle = AppContext.get().getString(R.string.splash_default_subtitle)
            } else if (ExplorerDataLoader.isDataReady(MottoSource.current()) && !isFirstDay) {
                if (ExplorerDataLoader.isDataReady(MottoSource.current())) {
                    val author = ResourceManager.loadSecondaryItem(AppContext.get(), false)
                    if (author != null) {
                        subtitle = author.getIntro(AppContext.get())
                        title = MottoProvider.getMotto(AppContext.get(), author.name)
                    } else {
                        title = AppContext.get().getString(R.string.splash_default_title)
                        subtitle = AppContext.get().getString(R.string.splash_default_subtitle)
                    }
                }
            } else {
                title = AppContext.get().getString(R.string.splash_default_title)
                subtitle = AppContext.get().getString(R.string.splash_default_subtitle)
            }

            val style = if (fromLaunch) SplashType.Daily.key else SplashType.Quotes.key
            // Runs before the state update so it still sees the isPinned value from before the
            // update.
            syncWidgetData()
            updateState { f ->
                f.copy(
                    isPinned = true,
                    quoteText = quoteText,
                    title = title,
                    subtitle = subtitle,
                    dayCount = dayCount,
                    isTargetRegion = isTargetRegion,
                    requestedStyle = style
                )
            }
            if (fromLaunch) {
                UserCounter.recordNewUser(application, spanDays)
            }
        } catch (t: Throwable) {
            if (t !is CancellationException) {
                CrashReporter.get().log(ErrorLog(StringCipher.decode("", ""), t))
            }
        }
    }

    /**
     * Entry point for UI events, which does nothing until checkReady passes. Shown turns on the
     * daily panel, Expired is handled only for pull styles, and every other event is ignored.
     */
    fun handleEvent(event: SplashEvent) {
        try {
            if (!checkReady()) return
            when (event) {
                is SplashEvent.Shown -> updateState { withDefaultFlags(it) }
                is SplashEvent.Expired -> {
                    if (!SplashAbHelper.isPullStyle(uiState.value.requestedStyle)) return
                    viewModelScope.launch(Dispatchers.IO) {
                        try {
                            SplashTracker.setTypeBEnabled(true)
                            // isClicked guards the removal log so it fires only once. It is set
                            // true at the end of this block, so a second Expired skips the log but
                            // still updates the counters and times.
                            if (!uiState.value.isClicked) {
                                ActionLogger.logEvent(
                                    application, StringCipher.decode("", ""),
                                    SplashAbHelper.getRemoveSuffix(uiState.value.requestedStyle)
                                )
                            }
                            val now = System.currentTimeMillis()
                            // Each pull style keeps its own show counter and last-shown time
                            when (uiState.value.requestedStyle) {
                                SplashType.Rating.key -> {
                                    // Each counter is read with first() and emitted plus one; for
                                    // example, 2 becomes 3.
                                    SplashStore.hrPullNewShowTimes.emit(SplashStore.hrPullNewShowTimes.first() + 1)
                                    SplashStore.hrPullNewStyleLastShowTime.emit(now)
                                }

                                SplashType.Widget.key -> {
                                    SplashStore.bpPullNewShowTimes.emit(SplashStore.bpPullNewShowTimes.first() + 1)
                                    SplashStore.bpPullNewStyleLastShowTime.emit(now)
                                }

                                SplashType.Battery.key -> {
                                    SplashStore.weatherPullNewShowTimes.emit(SplashStore.weatherPullNewShowTimes.first() + 1)
                                    SplashStore.weatherNewStyleLastShowTime.emit(now)
                                }

                                // Alarm, Notice and Share store only a last-shown time with no
                                // counter, and styles not listed here write nothing.
                                SplashType.Alarm.key -> SplashStore.todayWeatherStyleLastShowTime.emit(now)
                                SplashType.Notice.key -> SplashStore.hrHistoryStyleLastShowTime.emit(now)
                                SplashType.Theme.key -> {
                                    SplashStore.torviMexPullNewShowTimes.emit(SplashStore.torviMexPullNewShowTimes.first() + 1)
                                    SplashStore.torviMexPullNewStyleLastShowTime.emit(now)
                                }

                                SplashType.Share.key -> SplashStore.torviMexPullActiveStyleLastShowTime.emit(now)
                                SplashType.Feedback.key -> {
                                    SplashStore.smartStepGoalPullNewShowTimes.emit(SplashStore.smartStepGoalPullNewShowTimes.first() + 1)
                                    SplashStore.smartStepGoalPullNewStyleLastShowTime.emit(now)
                                }
                            }
                            updateState { it.copy(isClicked = true) }
                        } catch (t: Throwable) {
                            if (t !is CancellationException) {
                                CrashReporter.get().log(ErrorLog(StringCipher.decode("", ""), t))
                            }
                        }
                    }
                }

                else -> Unit
            }
        } catch (t: Throwable) {
            if (t !is CancellationException) {
                CrashReporter.get().log(ErrorLog(StringCipher.decode("", ""), t))
            }
        }
    }

    /**
     * Passes a default SplashUiState through the base class's initState to produce the starting
     * state.
     */
    override fun initialState(): SplashUiState = initState(SplashUiState())

    companion object {
        // @JvmField exposes these constants to Java callers as plain static fields without
        // getters. Each value is decoded once, when the companion is initialised.
        @JvmField
        val PREF_KEY_LAYOUT: String = StringCipher.decode("", "")

        @JvmField
        val PREF_KEY_STYLE: String = StringCipher.decode("", "")

        @JvmField
        val TAG: String = StringCipher.decode("", "")
    }
}
