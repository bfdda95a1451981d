package consent

import android.app.Activity
import android.content.Context
import app.main.KeepAliveDialogParamData
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

/**
 * The GDPR consent of the User Messaging Platform: [initialize] asks for the user's consent state
 * and shows the consent form when this user needs one.
 */
class ConsentManager private constructor(context: Context) {
    private val consentInformation: ConsentInformation =
        UserMessagingPlatform.getConsentInformation(context.applicationContext)

    fun initialize(activity: Activity) {
        val params = ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build()
        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            { UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { } },
            { }
        )
    }

    /**
     * Lets the user answer the consent again ([paramData]: the prompt's style and where it was
     * asked from): opens the privacy options form, as the keep-alive prompt's button does.
     */
    fun showConsentForm(activity: Activity, paramData: KeepAliveDialogParamData) {
        showPrivacyOptions(activity)
    }

    /** The privacy options form, where the user changes the consent choices. */
    fun showPrivacyOptions(activity: Activity) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity) { }
    }

    /** Whether ads may be shown; [whenUnknown] answers while the consent state is not yet known. */
    fun canShowAds(context: Context, whenUnknown: Boolean): Boolean =
        if (consentInformation.consentStatus == ConsentInformation.ConsentStatus.UNKNOWN) whenUnknown
        else consentInformation.canRequestAds()

    companion object {
        @Volatile
        private var instance: ConsentManager? = null

        @JvmStatic
        fun instanceFor(context: Context): ConsentManager =
            instance ?: synchronized(this) {
                instance ?: ConsentManager(context).also { instance = it }
            }

        @JvmStatic
        fun getInstance(context: Context): ConsentManager = instanceFor(context)

        @JvmStatic
        fun from(context: Context): ConsentManager = instanceFor(context)
    }
}
