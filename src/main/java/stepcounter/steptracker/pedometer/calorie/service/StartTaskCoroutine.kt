/*
 * Reads a boolean extra, false when absent, and passes it to the service's dispatchHeartRate.
 */
package stepcounter.steptracker.pedometer.calorie.service

import android.content.Intent
import app.attrs.StringDecoder

suspend fun startTaskCoroutine(intent: Intent, service: NotificationStepService) {
    val enabled = intent.getBooleanExtra(StringDecoder.decode("", ""), false)
    service.dispatchHeartRate(enabled)
}
