package app.forecast.model

import android.app.Application
import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.attrs.StringDecoder
import app.events.PurchaseLogger
import app.geo.CityInfo
import app.geo.PermissionUtil
import app.splash.NetworkUtils
import app.steps.AppSettings
import base.AppViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import app.steps.AppSettings.isLoggingEnabled
import settings.AppConfig

/**
 * Holds one WeatherState and changes it through updateState. Results go out as UiIntent events
 * through sendEvent. Weather reloads and city switches run on Dispatchers.IO inside
 * runWithLoading, which sets isLoading while they run.
 */
class ItemListViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : AppViewModel<WeatherState, UiIntent>(application, savedStateHandle) {

    companion object {
        @JvmField
        val stateKey = StringDecoder.decode("", "")
        private val logTag = StringDecoder.decode("", "")
    }

    init {
        // Runs once per ViewModel instance, off the main thread, because the repository reads and
        // the settings flow are suspending calls.
        viewModelScope.launch(Dispatchers.IO) {
            // Start from the stored city and its stored weather.
            val city = WeatherRepository.loadCachedCity()
            val cached = WeatherRepository.loadCachedWeather(city)

            // With no stored weather, none of the derived lists are filled here, and the state
            // keeps its initial values.
            if (cached != null) {
                val info = cached.currentWeather?.currentInfo?.toHeaderInfo()
                val items = cached.currentWeather?.currentInfo?.let { findLevelItems(it) }
                val list = buildLinePoints(cached)
                val s = cached.toForecastList()
                // Takes only the flow's current first value, so later changes to this setting do
                // not reach the state from here.
                val show = AppSettings.getAutoStartFlow().first()
                updateState {
                    it.copy(
                        weatherInfo = cached,
                        selectCityInfo = city,
                        headerInfo = info,
                        dailyTipsList = items,
                        hourlyForecastList = list,
                        weeklyForecastList = s,
                        showSwitchAddressTips = show
                    )
                }
            } else if (isLoggingEnabled()) {
                Log.d(
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", "")
                )
            }

            // Picks exactly one branch. With permission, the refresh is left to whoever handles
            // Retry. Without permission, a missing stored city sends Back. Otherwise the stored
            // city is refreshed directly.
            if (PermissionUtil.hasPermission(getApp())) {
                sendEvent(UiIntent.Retry)
            } else if (city == null) {
                sendEvent(UiIntent.Back)
            } else {
                val now = System.currentTimeMillis()
                // Reads the state just filled from the cache, so a stored result from the same
                // hour skips the network. With no stored weather the time is taken as 0.
                if (!isSameHour(now, getCurrentState().value.weatherInfo?.loadTime ?: 0L)) {
                    loadItem(now, city)
                }
            }
        }
    }

    /**
     * A null cityInfo means the repository may refresh the city for this timestamp. Any exception
     * in the fetch, save or rebuild ends in Dismiss through runWithLoading.
     */
    private suspend fun loadItem(timestamp: Long, cityInfo: CityInfo?) {
        runWithLoading {
            // Offline, nothing is fetched and the screen gets Dismiss. The finally step in
            // runWithLoading still clears isLoading.
            if (!NetworkUtils.isNetworkConnected(getApp())) {
                sendEvent(UiIntent.Dismiss)
            } else {
                val city = cityInfo ?: WeatherRepository.refreshCityIfStale(getApp(), timestamp)
                // With no city, only a debug log is written and the state keeps its previous
                // weather.
                if (city == null) {
                    if (isLoggingEnabled()) {
                        Log.d(
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", "")
                        )
                    }
                } else {
                    val weather = WeatherRepository.fetchCityWeather(city)
                    val info = weather.currentWeather?.currentInfo?.toHeaderInfo()
                    val items = weather.currentWeather?.currentInfo?.let { findLevelItems(it) }
                    val list = buildLinePoints(weather)
                    val s = weather.toForecastList()
                    // Saved before the state update, so if saving throws, the screen keeps the old
                    // data and gets Dismiss.
                    WeatherRepository.saveWeatherData(weather, city)
                    val show = AppSettings.getAutoStartFlow().first()
                    updateState {
                        it.copy(
                            weatherInfo = weather,
                            selectCityInfo = city,
                            headerInfo = info,
                            dailyTipsList = items,
                            hourlyForecastList = list,
                            weeklyForecastList = s,
                            isLoading = false,
                            showSwitchAddressTips = show
                        )
                    }
                }
            }
        }
    }

    override fun initialState(): WeatherState {
        // A missing or absent saved value counts as false, so the weekly list is not scrolled on
        // first show.
        val showValue = savedStateHandle.get<Boolean>(stateKey) ?: false
        val initialState = WeatherState(needScrollWeeklyForecast = showValue)
        return initState(initialState)
    }

    fun onEvent(event: CityAction) {
        when (event) {
            is CityAction.RequestLoadData -> {
                viewModelScope.launch(Dispatchers.IO) {
                    val now = System.currentTimeMillis()
                    // forceRequest bypasses the same-hour check. Passing null lets loadItem
                    // resolve the city itself.
                    if (event.forceRequest || !isSameHour(now, getCurrentState().value.weatherInfo?.loadTime ?: 0L)) {
                        loadItem(now, null)
                    }
                }
            }

            is CityAction.ChangeSelectedCity -> {
                val info = event.selectCityInfo
                // Sets select on every city whose cacheKey equals the chosen one and clears it on
                // all others. If several share that key, selectItems uses the first of them.
                val list = event.cityList.map { it.copy(select = it.cacheKey == info.cacheKey) }
                viewModelScope.launch(Dispatchers.IO) {
                    selectItems(list)
                }
            }

            is CityAction.SwitchTempUnit -> {
                // Which of the two analytics events is logged depends only on whether the unit
                // equals 4096. The log is written even when the unit is unchanged.
                if (event.tempUnit == 4096) {
                    PurchaseLogger.logEvent(
                        getApp(),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", "")
                    )
                } else {
                    PurchaseLogger.logEvent(
                        getApp(),
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", "")
                    )
                }
                // The lists are rebuilt only when the requested unit differs from the one the
                // formatter reports.
                if (event.tempUnit != TemperatureFormatter.getTemperatureUnit()) {
                    viewModelScope.launch(Dispatchers.IO) {
                        applyCurrentItems(event.tempUnit)
                    }
                }
            }

            is CityAction.LoadingChanged -> updateState {
                it.copy(isLoading = event.show)
            }

            is CityAction.Stop -> updateState {
                // Clears the one-shot flags so a scroll or switch-address effect is not repeated
                // after the screen stops.
                it.copy(
                    needScrollWeeklyForecast = false,
                    isSwitchAddress = false
                )
            }

            is CityAction.Close -> updateState {
                it.copy(
                    showSwitchAddressTips = false
                )
            }

            else -> Unit
        }
    }

    /**
     * Rebuilds the header, tips, hourly and weekly lists from the weather already in the state. It
     * makes no network call and does not save.
     */
    private suspend fun applyCurrentItems(tempUnit: Int) {
        // Called before the early return, so it runs even when no weather is loaded yet.
        TemperatureFormatter.getCache(tempUnit)
        val data = getCurrentState().value.weatherInfo ?: return
        val info = data.currentWeather?.currentInfo?.toHeaderInfo()
        val list = data.currentWeather?.currentInfo?.let { findLevelItems(it) }
        val s = data.toForecastList()
        val items = buildLinePoints(data)
        updateState {
            it.copy(
                weatherInfo = data,
                headerInfo = info,
                dailyTipsList = list,
                hourlyForecastList = items,
                weeklyForecastList = s
            )
        }
    }

    /**
     * Loads weather for the selected entry of the given list and sets isSwitchAddress so the
     * screen can react to the change of city.
     */
    private suspend fun selectItems(items: List<CityInfo>) {
        runWithLoading {
            // The network check comes before the empty check, so an empty list while offline still
            // sends Dismiss.
            if (!NetworkUtils.isNetworkConnected(getApp())) {
                sendEvent(UiIntent.Dismiss)
            } else if (items.isEmpty()) {
                // Leaves the block early, and the finally step in runWithLoading still resets
                // isLoading.
                return@runWithLoading
            } else {
                // Depends on the select flags set in onEvent. If no entry is selected, nothing is
                // fetched.
                val city = items.firstOrNull { it.select }
                if (city == null) {
                    if (isLoggingEnabled()) {
                        Log.d(
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", "")
                        )
                    }
                } else {
                    val weather = WeatherRepository.fetchCityWeather(city)
                    val info = weather.currentWeather?.currentInfo?.toHeaderInfo()
                    val items = weather.currentWeather?.currentInfo?.let { findLevelItems(it) }
                    val list = buildLinePoints(weather)
                    val s = weather.toForecastList()
                    WeatherRepository.saveWeatherData(weather, city)
                    // Unlike loadItem, this update leaves showSwitchAddressTips as it is.
                    updateState {
                        it.copy(
                            weatherInfo = weather,
                            selectCityInfo = city,
                            headerInfo = info,
                            dailyTipsList = items,
                            hourlyForecastList = list,
                            weeklyForecastList = s,
                            isLoading = false,
                            isSwitchAddress = true
                        )
                    }
                }
            }
        }
    }

    // Marks the state as loading while the block runs; any failure is reported as Dismiss.
    private suspend fun runWithLoading(block: suspend () -> Unit) {
        try {
            updateState { it.copy(isLoading = true) }
            block()
        } catch (e: Throwable) {
            // Sent for every exception type, including ones thrown by updateState or sendEvent
            // inside the block.
            sendEvent(UiIntent.Dismiss)
            if (isLoggingEnabled()) {
                Log.e(logTag, "$e ")
            }
        } finally {
            // Runs on success, failure and early return, so isLoading never stays true after the
            // block. It can repeat the false already set by a success update.
            finishLoading()
        }
    }

    private fun finishLoading() {
        updateState { it.copy(isLoading = false) }
    }
}
