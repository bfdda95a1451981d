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
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import util.isLoggingEnabled
import settings.AppConfig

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
        viewModelScope.launch(mo.e1_2.b()) {
            // Start from the stored city and its stored weather.
            val city = WeatherRepository.loadCachedCity()
            val cached = WeatherRepository.loadCachedWeather(city)

            if (cached != null) {
                val info = cached.forecastData?.detail?.let { mapHeaderInfo(it) }
                val items = cached.forecastData?.detail?.let { extractTodayLifeItems(it) }
                val list = generateWeeklyForecast(cached)
                val s = generateWeeklyData(cached)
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

            if (PermissionUtil.hasPermission(getApp())) {
                sendIntent(UiIntent.Retry)
            } else if (city == null) {
                sendIntent(UiIntent.Back)
            } else {
                val now = System.currentTimeMillis()
                if (!isSameHour(now, getState().value.weatherInfo?.updateTime ?: 0L)) {
                    loadItem(now, city)
                }
            }
        }
    }

    private suspend fun loadItem(timestamp: Long, cityInfo: CityInfo?) {
        runWithLoading {
            if (!NetworkUtils.isNetworkConnected(getApp())) {
                sendIntent(UiIntent.Dismiss)
            } else {
                val city = cityInfo ?: WeatherRepository.locateCity(getApp(), timestamp)
                if (city == null) {
                    if (isLoggingEnabled()) {
                        Log.d(
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", "")
                        )
                    }
                } else {
                    val weather = WeatherRepository.fetchWeather(city)
                    val info = weather.forecastData?.detail?.let { mapHeaderInfo(it) }
                    val items = weather.forecastData?.detail?.let { extractTodayLifeItems(it) }
                    val list = generateWeeklyForecast(weather)
                    val s = generateWeeklyData(weather)
                    WeatherRepository.saveWeather(weather, city)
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

    override fun createInitialState(): WeatherState {
        val showValue = getSavedStateHandle().get<Boolean>(stateKey) ?: false
        val initialState = WeatherState(needScrollWeeklyForecast = showValue)
        return initState(initialState)
    }

    fun onEvent(event: CityAction) {
        when (event) {
            is CityAction.RequestLoadData -> {
                viewModelScope.launch(mo.e1_2.b()) {
                    val now = System.currentTimeMillis()
                    if (event.forceRequest || !isSameHour(now, getState().value.weatherInfo?.updateTime ?: 0L)) {
                        loadItem(now, null)
                    }
                }
            }

            is CityAction.ChangeSelectedCity -> {
                val info = event.selectCityInfo
                val list = event.cityList.map { it.copy(select = it.cityId == info.cityId) }
                viewModelScope.launch(mo.e1_2.b()) {
                    selectItems(list)
                }
            }

            is CityAction.SwitchTempUnit -> {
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
                if (event.tempUnit != AppConfig.getTempUnit()) {
                    viewModelScope.launch(mo.e1_2.b()) {
                        applyCurrentItems(event.tempUnit)
                    }
                }
            }

            is CityAction.LoadingChanged -> updateState {
                it.copy(isLoading = event.show)
            }

            is CityAction.Stop -> updateState {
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

    private suspend fun applyCurrentItems(tempUnit: Int) {
        AppConfig.setTempUnit(tempUnit)
        val data = getState().value.weatherInfo ?: return
        val info = data.forecastData?.detail?.let { mapHeaderInfo(it) }
        val list = data.forecastData?.detail?.let { extractTodayLifeItems(it) }
        val s = generateWeeklyData(data)
        val items = generateWeeklyForecast(data)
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

    private suspend fun selectItems(items: List<CityInfo>) {
        runWithLoading {
            if (!NetworkUtils.isNetworkConnected(getApp())) {
                sendIntent(UiIntent.Dismiss)
            } else if (items.isEmpty()) {
                return@runWithLoading
            } else {
                val city = items.firstOrNull { it.select }
                if (city == null) {
                    if (isLoggingEnabled()) {
                        Log.d(
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", "")
                        )
                    }
                } else {
                    val weather = WeatherRepository.fetchWeather(city)
                    val info = weather.forecastData?.detail?.let { mapHeaderInfo(it) }
                    val items = weather.forecastData?.detail?.let { extractTodayLifeItems(it) }
                    val list = generateWeeklyForecast(weather)
                    val s = generateWeeklyData(weather)
                    WeatherRepository.saveWeather(weather, city)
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
            sendIntent(UiIntent.Dismiss)
            if (isLoggingEnabled()) {
                Log.e(logTag, "$e ")
            }
        } finally {
            finishLoading()
        }
    }

    private fun finishLoading() {
        updateState { it.copy(isLoading = false) }
    }
}
