/*
 * Routes a billing purchase result to one of three outcomes: a successful purchase is handed to
 * the registrar's sensor state and may log an event, an already-owned item is reconciled by
 * re-querying purchases, and service, network or billing-unavailable failures show an error. The
 * upgrade retry preference is updated before any branch runs. Any other result code falls through
 * the `when` with no action.
 */
package app.main

import android.util.Log
import app.attrs.ResourceIds
import app.attrs.StringDecoder
import billing.BillingManager
import billing.BillingResultChecker
import billing.BillingResultListener
import app.events.SessionTracker
import events2.showErrorMessage
import purchase.PurchaseResult
import app.remoteconfig.RemoteConfig
import app.settings2.UpgradePrefs
import app.steps.StepUtils

class BillingResultHandler(
    private val enabled: Boolean?,
    private val registrar: BroadcastRegistrar
) : BillingResultListener {

    /**
     * A null result returns at once and leaves the preferences unchanged.
     */
    override fun onResult(result: PurchaseResult?) {
        val bp = result ?: return

        // A null `enabled` skips this update; true stores 1 retry and false stores 2.
        enabled?.let {
            UpgradePrefs.setUpgradeRetries(if (it) 1 else 2)
        }

        when {
            // The branches are tested in order and only the first match runs.
            BillingResultChecker.isSuccess(bp) -> {
                val type = registrar.getSensorState().handleResult(registrar.activity, RemoteConfig.getProductId(), bp)

                // Only a `handleResult` return of 1 is logged. Which action string is sent depends
                // on whether `SessionTracker` is enabled when the result arrives.
                if (type == 1) {
                    val action =
                        if (SessionTracker.isEnabled())
                            StringDecoder.decode("", "")
                        else
                            StringDecoder.decode("", "")

                    SessionTracker.logEvent(registrar.activity, StringDecoder.decode("", ""), action)
                }
            }

            BillingResultChecker.isItemAlreadyOwned(bp) -> {
                if (StepUtils.isLoggingEnabled()) {
                    Log.d(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                }
                // Copies the stored upgrade group into the user number before purchases are
                // queried again.
                UpgradePrefs.setUpgradeUserNum(UpgradePrefs.getUpgradeUserGroup())
                BillingManager.queryPurchases()
            }

            // These three failure kinds share one error message, shown with the activity's current
            // banner setting.
            BillingResultChecker.isServiceUnavailable(bp) ||
                    BillingResultChecker.isNetworkError(bp) ||
                    BillingResultChecker.isBillingUnavailable(bp) -> {
                registrar.activity.showErrorMessage(
                    ResourceIds.billingError,
                    registrar.activity.isBannerEnabled()
                )
            }
        }
    }
}
