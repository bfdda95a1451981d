package app.main

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.R
import app.attrs.ArrayRes
import app.goal.state.SmartStepGoalManager
import app.health.UnitConverter
import app.iap.PurchaseManager
import app.language.ActivityTabStore
import app.language.LocaleManager
import app.pages.BpRecord
import app.remoteconfig.RemoteConfig
import app.settings2.AppSettings
import app.share.SettingsCache
import app.steps.DateUtils
import app.steps.StepUtils
import app.steps.collectWeeklyRecords
import calendar.CalendarDateUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import settings.AppConfig
import stepcounter.steptracker.pedometer.calorie.bp.db.StepDayDao
import app.share.StepDataRepository
import stepcounter.steptracker.pedometer.calorie.hr.db.StepDataRepository as HeartRateRecords
import wa.InAppUpdateManager
import wa.UpdateChecker
import kotlin.jvm.internal.Ref

/**
 * The main screen's state holder: the home tab (today's steps, calories, distance and active time
 * against the goals, the day, week and month pages), the tracker tab (the week of heart-rate and
 * blood-pressure entries) and the settings tab. The screen's events are queued on [pages] and
 * handled one after the other ([ProgressCollector] -> [handleEmission]); one-off effects for the
 * activity go out on [effectFlow].
 */
class MainViewModel(application: Application, private val handle: SavedStateHandle) :
    AndroidViewModel(application), ProgressRepository {

    private val state = MutableStateFlow(handle.get<MainState>(KEY_STATE) ?: MainState())
    val uiState: StateFlow<MainState> = state

    private val effects = Channel<MainScreenEffect>(Channel.BUFFERED)
    private val newRecordCheck = Mutex() // loads run side by side: one of them shows the celebration
    val effectFlow: Flow<MainScreenEffect> = effects.receiveAsFlow()

    override val pages = Channel<ViewEvent>(Channel.UNLIMITED)

    private val app: Application get() = getApplication()

    init {
        // The first load ends before the queued events run: a goal picked meanwhile is not overwritten by it
        viewModelScope.launch {
            loadSettings()
            loadHome(forced = true)
            SmartStepGoalManager.run { awaitSubscriptionState() && isGoalCheckNeeded() }.let { setHome { copy(showSmartStepGoalPanel = it) } }
            loadTracker()
            effects.send(MainScreenEffect.Refreshed)
            pages.consumeAsFlow().collect(ProgressCollector(this@MainViewModel))
        }
    }

    fun sendEvent(event: ViewEvent) {
        pages.trySend(event)
    }

    private fun setState(reduce: MainState.() -> MainState) {
        val next = state.value.reduce()
        state.value = next
        handle[KEY_STATE] = next
    }

    private fun setHome(reduce: MainHomeState.() -> MainHomeState) = setState { copy(homeState = homeState.reduce()) }

    private fun setSettings(reduce: MainSettingsState.() -> MainSettingsState) =
        setState { copy(settingsState = settingsState.reduce()) }

    private fun setTracker(reduce: MainTrackerState.() -> MainTrackerState) =
        setState { copy(trackerState = trackerState.reduce()) }

    override suspend fun handleEmission(event: ViewEvent) {
        when (event) {
            is ViewEvent.PositionChanged -> {
                setState { copy(lastPosition = currentPosition, currentPosition = event.position) }
                effects.send(MainScreenEffect.BottomTabSelectedChanged(event.position, event.shouldShowAd))
                when (event.position) {
                    0 -> loadHome(forced = false)
                    1 -> loadTracker()
                    2 -> loadSettings()
                }
            }
            is ViewEvent.SwitchDateTab -> {
                setHome { copy(currentDateTab = event.position) }
                effects.send(MainScreenEffect.SwitchDateTabEffect(event.position, event.fromBottomSwitch))
            }
            is ViewEvent.PageChanged -> setHome { copy(currentPage = event.position) }
            is ViewEvent.DaySwitchViewPager -> setHome { copy(daySelectedToday = event.selectedToday) }
            is ViewEvent.WeekSwitchViewPager -> setHome { copy(weekSelectedToday = event.selectedToday) }
            is ViewEvent.MonthSwitchViewPager -> setHome { copy(monthSelectedToday = event.selectedToday) }
            is ViewEvent.StepGoalChanged -> {
                withContext(Dispatchers.IO) { StepUtils.saveStepGoal(app, event.goal) }
                setSettings { copy(stepGoal = event.goal) }
                loadHome(forced = true)
            }
            is ViewEvent.CalorieGoalChanged -> {
                withContext(Dispatchers.IO) { StepUtils.playCountSound(app, event.goal) }
                loadHome(forced = true)
            }
            is ViewEvent.DistanceGoalChanged -> {
                withContext(Dispatchers.IO) {
                    if (event.flag) StepUtils.refreshStepConfig(app, event.goal, true)
                    else StepUtils.refreshCalorieConfig(app, event.goal, true)
                }
                loadHome(forced = true)
            }
            is ViewEvent.TimeGoalChanged -> {
                withContext(Dispatchers.IO) { StepUtils.applyMinutes(app, event.goal) }
                loadHome(forced = true)
            }
            is ViewEvent.SaveSensitivityLevel -> {
                withContext(Dispatchers.IO) { StepUtils.emitStepCount(event.level) }
                setSettings { copy(sensitivityLevel = event.level) }
            }
            is ViewEvent.SaveLanguage -> {
                val index = ActivityTabStore.languages.indexOfFirst { it.code == event.languageCode }
                if (index >= 0) {
                    withContext(Dispatchers.IO) { LocaleManager.updateLocale(app, index) }
                    effects.send(MainScreenEffect.SaveLanguageEffect(index))
                }
            }
            is ViewEvent.SyncStateChanged -> setSettings { copy(isSyncing = event.isSyncing) }
            is ViewEvent.UpdateCurrentWeatherInfo -> setHome {
                copy(
                    homeWeatherInfo = HomeWeatherInfo(R.drawable.ic_weather_default, "${event.currentInfo.temperatureRounded}\u00b0"),
                    showWeatherEnter = true
                )
            }
            is ViewEvent.WeatherClick -> effects.send(MainScreenEffect.Loaded)
            is ViewEvent.WeatherHighlightDismiss -> setHome { copy(canShowWeatherLightAnim = false) }
            is ViewEvent.StepStatusAutoChanged -> {
                setHome { copy(isStepStart = event.isStart) }
                effects.send(if (event.isStart) MainScreenEffect.Started else MainScreenEffect.Paused)
            }
            is ViewEvent.StopComboAnim -> setHome { copy(lastHomeStopComboAnimIndex = event.index) }
            is ViewEvent.CloseSmartStepGoalPanel -> setHome { copy(showSmartStepGoalPanel = false) }
            is ViewEvent.CloseGuide -> {
                AppConfig.showedSwitchDateTips.emit(true)
                setHome { copy(showSwitchPageTips = false) }
            }
            is ViewEvent.CloseTips -> {
                AppConfig.showMainTrackerTips.emit(false)
                setTracker { copy(showTrackerTips = false) }
            }
            is ViewEvent.UpgradeInstallTipsChanged -> setState { copy(showUpgradeInstallTips = event.show) }
            is ViewEvent.AppUpgradeInit -> setSettings { copy(showUpgradePanel = true, showUpgradeDot = UpdateChecker.isUpdateDownloaded(event.appUpdateInfo)) }
            is ViewEvent.InstallUpdate -> InAppUpdateManager.completeUpdate()
            is ViewEvent.ClickTrackerWeekItem -> setTracker { copy(selectedTime = event.time) }
            is ViewEvent.AddHeartRateDataUpdate -> {
                setTracker { copy(heartRateLastAddDateTime = event.time ?: System.currentTimeMillis()) }
                loadTracker()
            }
            is ViewEvent.AddBpDataUpdate -> {
                setTracker { copy(bpLastAddDateTime = event.time ?: System.currentTimeMillis()) }
                loadTracker()
            }
            is ViewEvent.ResumeCheckBpHrAddDataToast -> {
                val tracker = state.value.trackerState
                if (tracker.heartRateLastAddDateTime > 0L) {
                    effects.send(MainScreenEffect.TrackerAddDataToastEffect(R.drawable.ic_heart_rate, R.string.p06_heart_rate_added))
                } else if (tracker.bpLastAddDateTime > 0L) {
                    effects.send(MainScreenEffect.TrackerAddDataToastEffect(R.drawable.p06_ic_blood_pressure, R.string.p06_blood_pressure_added))
                }
                setTracker { copy(heartRateLastAddDateTime = 0L, bpLastAddDateTime = 0L) }
                loadHome(forced = true)
                loadTracker()
            }
            is ViewEvent.CountChanged, is ViewEvent.ProgressChanged -> loadHome(forced = true)
            else -> Unit
        }
    }

    /** The goals, today's values and (when [forced]) the day, week and month pages, from the step records. */
    private suspend fun loadHome(forced: Boolean) {
        val home = withContext(Dispatchers.IO) {
            // The day records are read from the step store into the repository's list first
            StepDataRepository.getInstance().trySync(app, null)
            val (day, week, month) = WeatherChartLoader.loadSummary(state.value.homeState.isMetricUnits)
            val today = day.otherData
            SettingsResolver.resolveSettings(
                state.value.homeState.copy(
                    isMetricUnits = !UnitConverter.isHeightFt(StepUtils.fetchHeightUnit()),
                    reachGoalContinuousDays = StepUtils.baseCount + StepUtils.extraCount, // the streak the streak page shows, from the sync above
                    yesterdayIsFrozen = StepDataRepository.all().any { it.date == DateUtils.toDateKeyFromMillis(CalendarDateUtils.addDays(System.currentTimeMillis(), -1)) && it.steps < it.stepGoal && it.status == 1 }, // the streak page's missedDayMarked
                    todayHomeData = day,
                    weekHomeData = week,
                    monthHomeData = month
                ),
                forced = forced,
                countOverride = today.currentDayStep,
                durationOverride = today.currentDayTimeMs,
                scaleOverride = today.currentDayDistance,
                sizeOverride = today.currentDayCalories
            ).copy(
                showSwitchPageTips = PendingItemsChecker()(),
                showHomeSwitchDateTips = StaleItemsChecker()(),
                showHomeKeepAlive = RemoteConfig.isOpenHomeKeepAliveEnter(app) || SettingsCache.vibrateEnabled,
                clickedKeepAlive = AppConfig.clickedKeepAlive.first(),
                isStepStart = StepUtils.isServiceRunning(app),
                torviMexSwitchOpen = AppSettings.enabled.first()
            )
        }
        setHome { home.copy(showSmartStepGoalPanel = showSmartStepGoalPanel) }
        checkNewRecord()
    }

    /**
     * The best day is worked out again from the day records; when today is the best day and its
     * celebration has not been shown today, it is shown now (once a day).
     */
    private suspend fun checkNewRecord() = newRecordCheck.withLock {
        val today = DateUtils.todayKey()
        val isRecord = withContext(Dispatchers.IO) {
            collectWeeklyRecords(StepUtils.queryStepData(), StepDataRepository.all())
            AppConfig.maxRecordDate.first() == today && AppConfig.maxRecordDateSourceRibbon.first() != today
        }
        if (isRecord) {
            AppConfig.maxRecordDateSourceRibbon.emit(today)
            effects.send(MainScreenEffect.ShowNewRecord(state.value.homeState.todayStep))
        }
    }

    /** The seven days of the current week with the first heart-rate and blood-pressure entry of each. */
    private suspend fun loadTracker() {
        val weekStart = WeatherChartLoader.startOfWeek(System.currentTimeMillis())
        val weekEnd = CalendarDateUtils.endOfDay(WeatherChartLoader.endOfWeek(weekStart))
        val heartRates = HeartRateRecords.getDistinctRecords(weekStart, weekEnd) ?: emptyList()
        val pressures: List<BpRecord> = StepDayDao.findDaysInRange(weekStart, weekEnd) ?: emptyList()
        val names = app.resources.getStringArray(ArrayRes.weekdayNames)
        val week = List(7) { index ->
            val day = CalendarDateUtils.addDays(weekStart, index)
            TrackerWeekData(
                index,
                heartRates.firstOrNull { CalendarDateUtils.startOfDay(it.recordTime) == day },
                pressures.firstOrNull { CalendarDateUtils.startOfDay(it.timestamp) == day },
                day,
                java.util.Calendar.getInstance().apply { timeInMillis = day }.get(java.util.Calendar.DAY_OF_MONTH),
                names[CalendarDateUtils.dayOfWeek(day) - 1],
                false,
                false
            )
        }
        val showTips = AppConfig.showMainTrackerTips.first()
        setTracker { copy(currentTime = CalendarDateUtils.startOfDay(System.currentTimeMillis()), weekList = week, showTrackerTips = showTips) }
    }

    private suspend fun loadSettings() {
        val settings = state.value.settingsState.copy(
            sensitivityLevel = AppConfig.sensitivityFlow.first(),
            stepGoal = AppConfig.stepGoal.first(),
            reminderSwitch = AppConfig.reminderSwitch.first(),
            reminderTime = AppConfig.reminderTime.first(),
            reminderDayMark = AppConfig.reminderDay.first(),
            accountName = AppConfig.googleDriveAccountName.first().ifEmpty { null },
            userHeaderUrl = AppConfig.userHeaderUrl.first().ifEmpty { null },
            lasSyncTime = AppConfig.lastSyncTime.first(),
            settingsSplashStyle = AppConfig.settingsSplashStyle.first(),
            showSplashScreenRedDot = AppConfig.showSplashScreenRedDot.first(),
            showRemoveAd = !PurchaseManager.isBillingAvailable() // an unpaid user may buy the removal of ads
        )
        setSettings { settings }
    }

    companion object {
        private const val KEY_STATE = "main_state"

        /**
         * The next state from the values read for it: today's step count and goal go into the home
         * tab, the achievement card and the settings tab take the given states, and the rest of
         * the current state stays.
         */
        @JvmStatic
        fun reduceState(
            memento: Triple<DailyStepState, DailyStepState, DailyStepState>,
            todayStep: Long,
            goalsState: MainHomeState,
            stepGoal: Int,
            isFirstOpen: Boolean,
            achievementsState: MainAchievementState,
            isLogin: Boolean,
            isSync: Boolean,
            isNotificationOpen: Boolean,
            isDarkMode: Boolean,
            settingsState: MainSettingsState,
            permissionState: Ref.ObjectRef<*>,
            currentState: MainState
        ): MainState = currentState.copy(
            homeState = goalsState.copy(
                todayStep = todayStep.toInt(),
                stepGoal = stepGoal,
                firstIntoHome = isFirstOpen,
                achievementState = achievementsState,
                daySelectedToday = memento.first.selectedToday,
                weekSelectedToday = memento.second.selectedToday,
                monthSelectedToday = memento.third.selectedToday
            ),
            settingsState = settingsState.copy(stepGoal = stepGoal, isSyncing = isLogin && isSync)
        )
    }
}
