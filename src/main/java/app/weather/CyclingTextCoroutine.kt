package app.weather

import android.content.Context
import androidx.compose.runtime.MutableState
import app.settings2.SplashStore
import kotlinx.coroutines.flow.first

// Shows one of two texts and stores the other one's index for the next run.
internal suspend fun cyclingTextCoroutine(
        context: Context,
        texts: List<Int>,
        cityName: MutableState<String>
) {
    // Modulo keeps the index at 0 or 1 for a non-negative stored value, so texts needs at least
    // two entries.
    val textIndex = SplashStore.lastWeatherPullNewTextIndex.first() % 2
    setCityName(cityName, context.getString(texts[textIndex]))
    SplashStore.lastWeatherPullNewTextIndex.emit((textIndex + 1) % 2)
}
