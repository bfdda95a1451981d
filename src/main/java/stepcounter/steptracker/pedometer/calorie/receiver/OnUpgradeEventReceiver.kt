/*
 * Handles any broadcast it receives, without checking the action. It logs the action and process
 * id when logging is enabled, then cancels notification id 1 through the system
 * NotificationManager. While counting is on, it calls ReminderScheduler.setAlarm with 0 and 60000
 * ms.
 */
package stepcounter.steptracker.pedometer.calorie.receiver

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Process
import android.util.Log
import app.attrs.StringDecoder
import app.steps.AppSettings
import app.steps.ReminderScheduler

class OnUpgradeEventReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (AppSettings.isLoggingEnabled()) {
            Log.d(StringDecoder.decode("", ""), "" + intent.action + "" + Process.myPid())
        }
        try {
            // The nullable cast means a null service skips the cancel instead of throwing.
            val manager = context.applicationContext.getSystemService(StringDecoder.decode("", "")) as NotificationManager?
            if (manager != null) {
                if (AppSettings.isLoggingEnabled()) Log.d(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                manager.cancel(1)
            }
        } catch (e: Exception) { e.printStackTrace() }
        if (AppSettings.isCounting()) {
            ReminderScheduler.setAlarm(context, 0, 60000L)
        }
    }
}
