/*
 * Fetches weather for the application and sends an update event to the main view model only when
 * current weather info is present; any null link skips the event.
 */
package stepcounter.steptracker.pedometer.calorie.ui.main

import app.forecast.model.WeatherRepository
import app.main.ViewEvent

class LoadAppInfoCoroutine(private val activity: MainNewActivity) {
    suspend fun invokeSuspend() {
        val application = activity.application
        WeatherRepository.fetchWeather(application)?.currentWeather?.currentInfo?.let {
            activity.getViewModel().sendEvent(ViewEvent.UpdateCurrentWeatherInfo(it))
        }
    }
}
