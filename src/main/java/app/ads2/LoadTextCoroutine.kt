/*
 * A suspending block that loads text for savedState's name through WeatherResDownloader and stores
 * the result in stateHolder. Readers of that state see the new text once loading finishes.
 */
package app.ads2

import android.content.Context
import androidx.compose.runtime.MutableState
import app.forecast.model.WeatherResDownloader
import app.forecast.model.WeatherResource
import kotlinx.coroutines.CoroutineScope

internal class LoadTextCoroutine(
    private val context: Context,
    private val savedState: WeatherResource,
    private val stateHolder: MutableState<String?>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        stateHolder.value = WeatherResDownloader.loadText(context, savedState.name)
    }
}
