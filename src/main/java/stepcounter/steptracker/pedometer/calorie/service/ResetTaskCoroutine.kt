/*
 * Reads a boolean extra, false when absent, and passes it with the current AppSettings counter to
 * dispatchTodayProgress.
 */
package stepcounter.steptracker.pedometer.calorie.service

import android.content.Intent
import app.attrs.StringDecoder
import app.steps.AppSettings

suspend fun resetTaskCoroutine(intent: Intent, service: NotificationStepService) {
    val enabled = intent.getBooleanExtra(StringDecoder.decode("", ""), false)
    service.dispatchTodayProgress(AppSettings.counter, enabled)
}
