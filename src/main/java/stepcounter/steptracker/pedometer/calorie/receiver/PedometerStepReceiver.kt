/*
 * Forwards every received intent unchanged to app.receiver.PedometerStepReceiver.dispatch,
 * ignoring the context.
 */
package stepcounter.steptracker.pedometer.calorie.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class PedometerStepReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        app.receiver.PedometerStepReceiver.dispatch(intent)
    }
}
