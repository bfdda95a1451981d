/*
 * Launches the IAP discount dialog activity from the registrar's activity with a decoded string
 * argument.
 */
package app.main

import app.attrs.StringDecoder
import stepcounter.steptracker.pedometer.calorie.ui.iap.IapDiscountDialogActivity

internal class ShowIapDiscountSuspend(private val registrar: BroadcastRegistrar) {
    /**
     * The decoded string is produced fresh on every call rather than cached.
     */
    suspend operator fun invoke() {
        IapDiscountDialogActivity.launch(
            registrar.activity,
            StringDecoder.decode("", "")
        )
    }
}
