/*
 * Loads and shows a consent form through ConsentFormManager, tracking progress in shared object
 * state. showConsentForm starts the load, and onFormLoaded sets consentRequired. tryShowForm then
 * displays the form only if that flag is set. Dismissal or load failure releases the manager and
 * clears the flag. A dismissal also sends a local broadcast so other screens can react.
 */
package app.steps

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.attrs.StringDecoder
import app.consent.ConsentFormListener
import app.consent.ConsentFormManager
import com.google.android.ump.UserMessagingPlatform
import java.lang.ref.WeakReference
import androidx.localbroadcastmanager.content.LocalBroadcastManager

object GdprConsentHelper {
    @JvmField
    val TAG = StringDecoder.decode("", "")

    // gdpr dialog dismiss result:  1 when dismissed with code 3, else 0
    private var dismissResult = -1
    /**
     * Set when a load starts and cleared when it loads or fails, so a second showConsentForm
     * during a load is ignored.
     */
    private var loading = false // 加载中

    /**
     * True once a form has loaded and not yet been dismissed; it both blocks new loads and lets
     * tryShowForm show the form.
     */
    private var consentRequired = false
    private var formOpened = false
    /**
     * Holds only the application context weakly, so the dismiss broadcast is skipped if that
     * context is gone.
     */
    private var contextRef: WeakReference<Context>? = null

    fun showConsentForm(activity: Activity) {
        // A loaded but unshown form also blocks this call, so a form is never loaded twice before
        // it is dismissed.
        if (consentRequired || loading) return
        loading = true
        contextRef = WeakReference(activity.applicationContext)

        if (AppSettings.isLoggingEnabled()) {
            AppLogger.logError(TAG, StringDecoder.decode("", ""))
        }
        ConsentFormManager.getInstance()
            .loadForm(activity, object : ConsentFormListener {
                override fun onFormOpened() {
                    if (AppSettings.isLoggingEnabled()) AppLogger.logError(
                        "NewGdprHelper",
                        "onFormOpened"
                    )
                    formOpened = true
                }

                override fun onFormLoaded() {
                    if (AppSettings.isLoggingEnabled()) AppLogger.logError(
                        "NewGdprHelper",
                        "onFormLoaded"
                    )
                    consentRequired = true
                    loading = false
                }

                override fun onFormLoadFailed(errorDetails: String?) {
                    if (AppSettings.isLoggingEnabled()) AppLogger.logError(
                        "NewGdprHelper", "onFormLoadFailed = $errorDetails"
                    )
                    ConsentFormManager.getInstance().release()
                    consentRequired = false
                    formOpened = false
                    loading = false
                }

                override fun onFormDismissed(code: Int) {
                    formOpened = false
                    if (AppSettings.isLoggingEnabled()) AppLogger.logError(
                        "NewGdprHelper", "onFormDismissed = $code"
                    )
                    // Dismiss code 3 stores 1 and any other code stores 0.
                    dismissResult = if (3 == code) 1 else 0
                    ConsentFormManager.getInstance().release()
                    consentRequired = false

                    contextRef?.get()?.let { context ->
                        LocalBroadcastManager.getInstance(context)
                            .sendBroadcast(Intent("stepcounter.steptracker.pedometer.calorie.ACTION_LOCAL_BROADCAST_DISMISS_GDPR"))
                    }
                }
            }, null)
    }

    fun isFormOpened(): Boolean {
        return formOpened
    }

    /**
     * 重置GDPR数据
     */
    fun resetConsent(context: Context?) {
        try {
            context?.run {
                // reset() clears the stored consent information for this context; a null context
                // does nothing.
                UserMessagingPlatform.getConsentInformation(this).reset()
            }
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // return true if need show gdpr dialog
    fun tryShowForm(activity: Activity): Boolean {
        if (AppSettings.isLoggingEnabled()) {
            AppLogger.logError(TAG, "" + consentRequired)
        }
        // This returns false until onFormLoaded has run, so callers must call showConsentForm
        // first and wait for the load.
        return if (consentRequired) {
            ConsentFormManager.getInstance().showForm(activity)
            true
        }else {
            false
        }
    }
}
