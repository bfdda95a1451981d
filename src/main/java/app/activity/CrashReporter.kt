package app.activity

import com.google.firebase.crashlytics.FirebaseCrashlytics

/** Records caught errors with Crashlytics (logged to the console where Firebase has not started). */
object CrashReporter {
    @JvmStatic
    fun get(): CrashReporter = this

    @JvmStatic
    fun getInstance(): CrashReporter = this

    fun log(error: Throwable) = recordException(error)

    fun report(error: Throwable) = recordException(error)

    fun recordException(error: Throwable) {
        try {
            FirebaseCrashlytics.getInstance().recordException(error)
        } catch (e: IllegalStateException) {
            error.printStackTrace()
        }
    }
}
