package app.consent

/** What becomes of the GDPR consent form. */
interface ConsentFormListener {
    fun onFormOpened()
    fun onFormLoaded()
    fun onFormLoadFailed(errorDetails: String?)

    /** [code] is the consent status after the form (UMP ConsentInformation.ConsentStatus). */
    fun onFormDismissed(code: Int)
}
