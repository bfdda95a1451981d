package work

import android.app.Application
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

/**
 * The app's periodic background work, through WorkManager (which MyApp configures as its
 * Configuration.Provider): an hourly check that the step counting is alive.
 */
object WorkScheduler {
    const val CHECK_ALIVE_WORK = "check_alive"

    fun schedule(app: Application) {
        val request = PeriodicWorkRequestBuilder<CheckAliveWorker>(1, TimeUnit.HOURS).build()
        WorkManager.getInstance(app)
            .enqueueUniquePeriodicWork(CHECK_ALIVE_WORK, ExistingPeriodicWorkPolicy.KEEP, request)
    }
}
