package app.iap

import android.os.SystemClock
import android.util.Log
import app.attrs.StringDecoder
import app.remoteconfig.RemoteConfig
import app.settings2.PrefFlows
import app.steps.AppSettings
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first as t
import kotlin.math.abs

object IapDiscountDialogUtils {

    private val TAG = StringDecoder.decode("", "")

    /**
     * Determines whether the IAP discount dialog should be shown.
     *
     * The dialog is shown only once: the first time it is allowed, the current time is stored,
     * and any later call finds that time and returns false.
     *
     * @return true if the dialog should be shown, false otherwise.
     */
    suspend fun shouldShowDiscount(): Boolean = withContext(Dispatchers.IO) {
        if (PurchaseManager.isBillingAvailable()) {
            if (AppSettings.isLoggingEnabled) {
                Log.e(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            }
            return@withContext false
        }

        // Check if the remote config for discount dialog is enabled
        if (!RemoteConfig.isHomeIapDiscountOpen) {
            if (AppSettings.isLoggingEnabled) {
                Log.e(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            }
            return@withContext false
        }

        // Check if the feature is active (enabled in prefs)
        val isActive = PrefFlows.instance.activeFlow.t() as Boolean
        if (!isActive) {
            if (AppSettings.isLoggingEnabled) {
                Log.e(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            }
            return@withContext false
        }

        // Check if it was already shown before
        val timestamp = PrefFlows.instance.timestampFlow.t() as Long
        if (timestamp > 0) {
            if (AppSettings.isLoggingEnabled) {
                Log.e(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            }
            return@withContext false
        }

        // Mark as "first shown" to prevent showing again
        PrefFlows.instance.timestampFlow.emit(SystemClock.elapsedRealtime())
        return@withContext true
    }

    /**
     * Returns the remaining countdown time in milliseconds since the dialog was first shown.
     * Returns 0 if the dialog has not been shown yet or has been dismissed.
     * Once the countdown has run out, the discount is marked as dismissed.
     *
     * @return remaining time in ms
     */
    suspend fun getCountDownTime(): Long {
        val startTime = PrefFlows.instance.timestampFlow.t() as Long
        if (startTime <= 0) {
            if (AppSettings.isLoggingEnabled) {
                Log.e(TAG, "IapDiscountDialogUtils getCountDownTime iapDiscountDialogFirstShowTime <=0 ")
            }
            return 0
        }

        val isDismissed = PrefFlows.instance.enabledFlow.t() as Boolean
        if (isDismissed) {
            if (AppSettings.isLoggingEnabled) {
                Log.e(TAG, "IapDiscountDialogUtils getCountDownTime iapDiscountDismissed is true ")
            }
            return 0
        }

        val now = SystemClock.elapsedRealtime()
        val countDownTime = RemoteConfig.iapDiscountDialogCountDownTime
        val timestamp = PrefFlows.instance.timestampFlow.t() as Long
        val remaining = maxOf(0, countDownTime - abs(now - timestamp))
        
        if (remaining == 0L) {
            PrefFlows.instance.enabledFlow.emit(true)
        }
        return remaining
    }

    /**
     * Sets the discount's active flag in preferences.
     */
    suspend fun markFirstShown() {
        withContext(Dispatchers.IO) {
            PrefFlows.instance.activeFlow.emit(true)
        }
    }

    /**
     * Marks the discount as dismissed.
     */
    fun dismissDiscount() {
        GlobalScope.launch {
            // Emit enabled state to mark as dismissed
            PrefFlows.instance.enabledFlow.emit(true)
        }
    }

    /**
     * Marks the discount as dismissed if it was shown before (timestamp > 0).
     */
    fun resetDiscountState() {
        GlobalScope.launch {
            val timestamp = PrefFlows.instance.timestampFlow.t() as Long
            if (timestamp > 0) {
                PrefFlows.instance.enabledFlow.emit(true)
            }
        }
    }
}
