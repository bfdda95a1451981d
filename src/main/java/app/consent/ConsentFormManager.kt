package app.consent

import android.app.Activity
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

/**
 * The GDPR consent form through the User Messaging Platform: [loadForm] asks whether this user
 * needs the form (the form counts as loaded only then), [showForm] shows it.
 */
class ConsentFormManager private constructor() {
    private var listener: ConsentFormListener? = null

    fun loadForm(activity: Activity, listener: ConsentFormListener, params: ConsentRequestParameters?) {
        this.listener = listener
        val information = UserMessagingPlatform.getConsentInformation(activity)
        information.requestConsentInfoUpdate(
            activity,
            params ?: ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build(),
            {
                if (information.consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
                    this.listener?.onFormLoaded()
                } else {
                    this.listener?.onFormLoadFailed("consent form not required")
                }
            },
            { error -> this.listener?.onFormLoadFailed(error?.message) }
        )
    }

    fun showForm(activity: Activity) {
        val current = listener ?: return
        current.onFormOpened()
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { error ->
            if (error != null) {
                current.onFormLoadFailed(error.message)
            } else {
                current.onFormDismissed(UserMessagingPlatform.getConsentInformation(activity).consentStatus)
            }
        }
    }

    fun release() {
        listener = null
    }

    companion object {
        private val instance = ConsentFormManager()

        @JvmStatic
        fun getInstance(): ConsentFormManager = instance
    }
}
