/*
 * Reads a boolean extra, false when absent, and passes it to the service's dispatchInterruptCombo.
 */
package stepcounter.steptracker.pedometer.calorie.service

import android.content.Intent
import app.attrs.StringDecoder

suspend fun stopTaskCoroutine(intent: Intent, service: NotificationStepService) {
    val enabled = intent.getBooleanExtra(StringDecoder.decode("", ""), false)
    service.dispatchInterruptCombo(enabled)
}
