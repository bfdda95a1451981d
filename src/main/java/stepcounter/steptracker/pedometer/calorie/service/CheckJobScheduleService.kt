/*
 * Turns a scheduled job into a broadcast. The job id, less ReminderScheduler's base, selects the
 * alarm intent to send, and the job then reports itself finished at once. Send failures are only
 * logged when logging is enabled.
 */
package stepcounter.steptracker.pedometer.calorie.service

import android.annotation.SuppressLint
import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Intent
import android.util.Log
import app.steps.AppSettings
import app.steps.ReminderScheduler

@SuppressLint("SpecifyJobSchedulerIdRange")
class CheckJobScheduleService : JobService() {
    override fun onStartJob(jobParameters: JobParameters): Boolean {
        if (AppSettings.isLoggingEnabled()) {
            Log.d("PedometerStepReceiverHelper", "CheckJobScheduleService onStartJob typeName: ${ReminderScheduler.typeName(jobParameters.jobId - ReminderScheduler.getJobIdBase())} ")
        }
        // Job ids are offset by getJobIdBase, so a job id of base + 3 maps to index 3.
        val intent: Intent = ReminderScheduler.buildAlarmIntent(jobParameters.jobId - ReminderScheduler.getJobIdBase())
        try {
            // Assigning flags replaces any flags buildAlarmIntent set, leaving only
            // FLAG_INCLUDE_STOPPED_PACKAGES.
            intent.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
            sendBroadcast(intent)
        } catch (e: Exception) {
            if (AppSettings.isLoggingEnabled()) {
                Log.e("PedometerStepReceiverHelper", "CheckJobScheduleService onStartJob error: $e ")
            }
        }
        // Returning false tells JobScheduler that no work is still running for this job.
        return false
    }

    /**
     * Returning false asks JobScheduler not to reschedule a stopped job.
     */
    override fun onStopJob(jobParameters: JobParameters): Boolean = false
}
