package work

import android.content.Context
import android.content.Intent
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.steps.ReminderScheduler

/**
 * Sends the receiver the same "check alive" alarm (type 11) that ReminderScheduler's alarms and
 * CheckJobScheduleService send, so a dropped alarm cannot leave the step counter stopped.
 */
class CheckAliveWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        val intent = ReminderScheduler.buildAlarmIntent(11)
        intent.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
        applicationContext.sendBroadcast(intent)
        return Result.success()
    }
}
