package app.ads4

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import java.lang.ref.WeakReference

/** The user's consent to personalised ads, asked for (with the consent form where one applies). */
object AdParamsProvider {

    val permissionRequester = ConsentRequester()

    /** A screen that asked for consent is gone: its answer is no longer awaited. */
    fun release(activity: Activity) {
        if (permissionRequester.owner?.get() === activity) permissionRequester.pending = null
    }

    class ConsentRequester {
        internal var pending: ((Boolean) -> Unit)? = null
        internal var owner: WeakReference<Activity>? = null
        private var information: ConsentInformation? = null

        fun init(context: Context) {
            information = UserMessagingPlatform.getConsentInformation(context)
        }

        val isGranted: Boolean get() = information?.canRequestAds() == true

        /** Updates the consent state, shows the form if one is required, then tells the result. */
        fun requestPermission(activity: Activity, onResult: (Boolean) -> Unit) {
            val info = information ?: UserMessagingPlatform.getConsentInformation(activity).also { information = it }
            pending = onResult
            owner = WeakReference(activity)
            val params = ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build()
            info.requestConsentInfoUpdate(activity, params, {
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { error ->
                    if (error != null) Log.w("ad_log", "consent form: ${error.message}")
                    finish(info.canRequestAds())
                }
            }, { error ->
                Log.w("ad_log", "consent update: ${error.message}")
                finish(info.canRequestAds())
            })
        }

        private fun finish(granted: Boolean) {
            pending?.invoke(granted)
            pending = null
        }
    }
}
