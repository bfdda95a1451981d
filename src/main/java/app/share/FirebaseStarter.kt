/*
 * Makes sure a default FirebaseApp exists: it probes getInstance and calls initializeApp with the
 * application context only when that probe throws. In every case it then installs the crash
 * handler and returns a short status string naming the path taken.
 */
package app.share

import android.content.Context
import app.steps.CrashHandler
import com.google.firebase.FirebaseApp

object FirebaseStarter {

    @JvmStatic
    fun initFirebase(context: Context): String {
        val appContext = context.applicationContext

        val result = try {
            // 检查 FirebaseApp 是否已经存在
            FirebaseApp.getInstance()
            "getInstance success"
        } catch (_: IllegalStateException) {
            // 初始化
            try {
                // Reached only when getInstance threw IllegalStateException; any failure here
                // becomes the fail string instead of propagating.
                FirebaseApp.initializeApp(appContext)
                "initializeApp success"
            } catch (e: Throwable) {
                "initializeApp fail"
            }
        } finally {
            CrashHandler.install(appContext)
        }
        return result
    }
}
