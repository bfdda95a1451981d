package stepcounter.steptracker.pedometer.calorie.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import receiver.ChartEntry

class PedometerStepReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        ChartEntry.dispatch(intent)
    }
}
