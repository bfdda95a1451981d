/*
 * Opens the weather screen only when the debug-mode check returns true, logging a click event and
 * then dismissing the fragment; when it is false, nothing happens and the dialog stays open.
 */
package app.dialog3

import android.content.Context
import app.attrs.StringDecoder
import app.events.ClickLogger
import app.util2.IntentBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import stepcounter.steptracker.pedometer.calorie.weather.WeatherActivity

class WeatherOpenCoroutine(
    private val context: Context,
    private val fragment: ActionSheetFragment
) {
    suspend operator fun invoke() {
        val available = withContext(Dispatchers.IO) { AvailabilityCheckCoroutine().invoke() }
        if (available) {
            ClickLogger.logEvent(context, StringDecoder.a("", ""))
            // If the fragment has no activity, no screen starts, but dismiss still runs.
            val ctx = fragment.activity
            if (ctx != null) {
                ctx.startActivity(IntentBuilder.createIntent(ctx, WeatherActivity::class.java))
            }
            fragment.dismiss()
        }
    }
}
