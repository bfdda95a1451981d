package util

import com.google.firebase.crashlytics.FirebaseCrashlytics

/** Puts a failure description into the Crashlytics log of the session. */
object ErrorRecorder {
    @JvmStatic
    fun record(message: String) {
        FirebaseCrashlytics.getInstance().log(message)
    }
}
