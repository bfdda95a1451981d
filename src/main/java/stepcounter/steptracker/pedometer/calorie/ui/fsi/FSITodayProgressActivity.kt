/*
 * Shows today's weather in a Compose dialog and records analytics events as the screen opens and
 * closes. loadWeather fetches the current conditions on a background thread and publishes them to
 * weatherState; the dialog collects that flow and recomposes whenever a value arrives. Every exit
 * from the dialog logs events before finish(), and finish() then cancels step notifications.
 */
package stepcounter.steptracker.pedometer.calorie.ui.fsi

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import app.attrs.StringDecoder
import app.dailyreport.ReminderManager
import app.dialog4.WeatherDialog
import app.events.AnalyticsLogger
import app.events.LaunchLogger
import app.forecast.model.isSameHour
import app.forecast.model.WeatherRepository
import app.geo.toPlaceInfo
import app.share.StepServiceLauncher
import app.ui.base.BaseActivity
import api.ApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import weather.forecast.CurrentInfo

class FSITodayProgressActivity : BaseActivity() {

    /**
     * Stays null until loadWeather publishes a result, so the dialog first renders with no data.
     */
    private val weatherState = MutableStateFlow<CurrentInfo?>(null)

    private fun loadWeather() {
        // Runs on IO because the repository and network calls block; the job is cancelled with the
        // activity's lifecycle.
        lifecycleScope.launch(Dispatchers.IO) {
            val now = System.currentTimeMillis()
            val city = WeatherRepository.refreshCityIfStale(application, now)
            val localWeather = WeatherRepository.loadCachedWeather(city)
            // Without a city nothing is published and the dialog keeps its null state; the cache
            // read above is discarded.
            if (city == null) return@launch
            // Cached data from the same hour is reused; otherwise it is requested again
            if (isSameHour(now, localWeather?.loadTime ?: 0)) {
                weatherState.value = localWeather?.currentWeather?.currentInfo
            } else {
                val response = ApiService.send(city.toPlaceInfo())
                // A null response sets the state back to null.
                weatherState.value = response?.currentInfo
            }
        }
    }

    /**
     * Shared by the back-press and popup paths: one event, then a second that carries device info.
     */
    private fun logExit() {
        LaunchLogger.logEvent(
            this,
            StringDecoder.decode("", ""),
            StringDecoder.decode("", "")
        )
        LaunchLogger.logEvent(
            this,
            StringDecoder.decode("", ""),
            AnalyticsLogger.deviceInfo
        )
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish(), so every exit path that calls finish() also clears step
        // notifications.
        ReminderManager.cancelStepNotifications(this)
    }

    override fun onBackPressed() {
        // Logged before super, since the default back handling may close the activity.
        logExit()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logged once the screen has reached the resumed state
        lifecycleScope.launch {
            // Suspends until the lifecycle reaches RESUMED, and is cancelled if the activity is
            // destroyed first.
            withResumed {
                LaunchLogger.logEvent(
                    this@FSITodayProgressActivity,
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", "")
                )
                LaunchLogger.logEvent(
                    this@FSITodayProgressActivity,
                    StringDecoder.decode("", ""),
                    AnalyticsLogger.deviceInfo
                )
            }
        }
        setContent {
            val state by weatherState.collectAsState()
            // onExit logs two events, starts the launcher's intent and then finishes; onPopup only
            // logs and finishes; opening the chart does nothing.
            WeatherDialog(
                data = state,
                onExit = {
                    LaunchLogger.logEvent(
                        this,
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", "")
                    )
                    LaunchLogger.logEvent(
                        this,
                        StringDecoder.decode("", ""),
                        AnalyticsLogger.deviceInfo
                    )
                    startActivity(
                        StepServiceLauncher.buildSourceIntent(
                            this,
                            StringDecoder.decode("", "")
                        )
                    )
                    finish()
                },
                onPopup = {
                    logExit()
                    finish()
                },
                onOpenChart = {}
            )
        }
        // Called after setContent, so the dialog is already composed when weather arrives.
        loadWeather()
    }
}
