/*
 * Drives the splash-style picker screen. On creation it clears the splash red-dot flag, waits for
 * the saved splash style and sets both current and initial to it. Later, page events update only
 * current. The next button forces the daily weather style and sends a local broadcast.
 */
package app.control

import android.app.Application
import android.content.Intent
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.attrs.StringDecoder
import app.flow2.FlowAwaiter
import settings.AppConfig
import androidx.localbroadcastmanager.content.LocalBroadcastManager as LocalBroadcast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import base.AppViewModel

class WeatherViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : AppViewModel<WeatherState, Nothing>(application, savedStateHandle) {
    override fun initialState(): WeatherState {
        return initState(WeatherState())
    }
    init {
        // The work runs off the main thread on Dispatchers.Default.
        viewModelScope.launch(Dispatchers.Default) {
            // If any step throws, the catch ignores it and the state keeps its starting values.
            try {
                AppConfig.getInstance().getShowSplashScreenRedDotFlow().emit(false)
                // Suspends until the settings flow gives a value, then converts it with toInt.
                // Storing it in both fields means current and initial start out equal.
                val value = FlowAwaiter.await(AppConfig.getInstance().getSettingsSplashStyleFlow()).toInt()
                updateState {
                    it.copy(current = value, initial = value)
                }
            } catch (ex: Exception) {  }
        }
    }
    fun onEvent(event: PageEvent2) {
        when (event) {
            is PageEvent2.PageChanged -> {
                updateState {
                    it.copy(current = event.value)
                }
            }
            is PageEvent2.NextPressed -> {
                updateState {
                    it.copy(current = SplashStyle.DailyWeather.value)
                }
                // The broadcast goes out only after the state update has been requested. It uses
                // LocalBroadcastManager, so it stays inside this app.
                val intent = Intent(StringDecoder.decode("", ""))
                LocalBroadcast.getInstance(appContext()).sendBroadcast(intent)

            }
            else -> {}
        }
    }
}
