package common

import android.app.Activity
import app.attrs.StringDecoder

object RemoteStatusHelper {
    /** Whether the activity was started with the language guide's flag (the extra its start() puts). */
    fun isFromLanguage(activity: Activity): Boolean =
        activity.intent?.getBooleanExtra(StringDecoder.decode("", ""), false) ?: false
}
