package app.analytics

import android.content.Context
import android.os.Bundle
import app.core3.AppContext
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.installations.FirebaseInstallations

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

    /** The Flutter side is attached (the carrier settings then leave the start to it). */
    @JvmStatic
    fun isEnabled(): Boolean = isCallbackReady()

    /** A completed store purchase, as Analytics' purchase event (the order is its transaction). */
    @JvmStatic
    fun logPurchase(orderId: String, purchaseToken: String, purchaseTime: Long) {
        FirebaseAnalytics.getInstance(AppContext.appContext).logEvent(
            FirebaseAnalytics.Event.PURCHASE,
            Bundle().apply { putString(FirebaseAnalytics.Param.TRANSACTION_ID, orderId) }
        )
    }

    @Volatile private var appInstanceId = ""
    @Volatile private var installationId = ""

    /** Analytics' id of this app instance; blank until Analytics has handed it over (asked on the first call). */
    @JvmStatic
    fun mainId(): String {
        if (appInstanceId.isEmpty()) {
            FirebaseAnalytics.getInstance(AppContext.appContext).appInstanceId
                .addOnCompleteListener { task ->
                    val result: Any? = if (task.isSuccessful) task.result else null
                    appInstanceId = result?.toString() ?: ""
                }
        }
        return appInstanceId
    }

    /** The Firebase installation id; blank until it is known (asked on the first call). */
    @JvmStatic
    fun extraId(): String {
        if (installationId.isEmpty()) {
            FirebaseInstallations.getInstance().id.addOnCompleteListener { task ->
                val result: Any? = if (task.isSuccessful) task.result else null
                installationId = result?.toString() ?: ""
            }
        }
        return installationId
    }
}
