package common

import android.app.Application
import app.steps.syncLoop
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Start-of-process bookkeeping: records the first-use time and date, the first, active and last
 * app versions and the install date of this version (app.steps.syncLoop), off the main thread.
 */
object AppStartHelper {
    fun init(app: Application) {
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            try {
                syncLoop(app)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
