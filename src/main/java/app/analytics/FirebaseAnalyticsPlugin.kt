package app.analytics

import android.content.Context
import app.core3.AppContext
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * The host side of the analytics plugin: the message channel to the embedded Flutter module
 * (set once its engine is attached) and the user properties kept in Firebase Analytics.
 */
object FirebaseAnalyticsPlugin {

    /** The channel to the Flutter side; null until the engine is attached. */
    @JvmStatic
    var api: ApiClient? = null

    /** True once the Flutter side can be called back. */
    @JvmStatic
    fun isCallbackReady(): Boolean = api != null

    /** Starts a new analytics session: the collected data is cleared. */
    @JvmStatic
    fun resetSession() {
        FirebaseAnalytics.getInstance(AppContext.appContext).resetAnalyticsData()
    }

    @JvmStatic
    fun setUserProperty(context: Context, name: String, value: String?) {
        FirebaseAnalytics.getInstance(context).setUserProperty(name, value)
    }
}
