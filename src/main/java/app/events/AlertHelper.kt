package app.events

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import app.language.LocaleManager
import cipher.CipherHelper
import com.android.billingclient.api.Purchase
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.Locale

/**
 * Small shared helpers of the screens and the event code: layout direction, the system locale,
 * a tick of feedback, an analytics report with its answer, and the subscription-state check
 * (request body, its transport encoding, and the check itself).
 */
object AlertHelper {
    /** What the server says about a subscription. */
    enum class SubscriptionState { ACTIVE, INACTIVE, ERROR }

    @JvmStatic
    fun isRtl(context: Context): Boolean =
        context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

    /** The locale of the device (not the app's chosen language). */
    fun systemLocale(): Locale = LocaleManager.getSystemLocale()

    /** A short tick while the user turns a picker. */
    fun show(context: Context) {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(20)
        }
    }

    /** Reports [event] with one parameter to analytics; [onResult] hears whether it was handed over. */
    fun showAlert(context: Context, event: String, param: String, value: String, onResult: (Boolean) -> Unit) {
        val sent = try {
            FirebaseAnalytics.getInstance(context).logEvent(event, Bundle().apply { putString(param, value) })
            true
        } catch (e: Exception) {
            false
        }
        onResult(sent)
    }

    /** The purchase as the subscription-state server reads it, or null without a token. */
    fun buildRequestData(purchase: Purchase): String? {
        if (purchase.purchaseToken.isEmpty()) return null
        return JSONObject()
            .put("packageName", purchase.packageName)
            .put("productId", purchase.products.firstOrNull() ?: "")
            .put("purchaseToken", purchase.purchaseToken)
            .put("orderId", purchase.orderId ?: "")
            .toString()
    }

    /** The request body in the servers' transport encoding. */
    fun signRequest(context: Context, data: String): String = CipherHelper.encode(context, data)

    fun decryptResponse(context: Context, response: String): String = CipherHelper.decode(context, response)

    /** Asks the subscription-state server about [purchase], off the main thread. */
    fun checkPurchase(context: Context, purchase: Purchase, callback: (SubscriptionState) -> Unit) {
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            SubscriptionStateRequest.request(context, purchase, callback)
        }
    }

    /** Each byte value as its two lower-case hex digits, the first in the high byte. */
    @JvmStatic
    fun digitTable(): IntArray = DIGITS

    private val DIGITS = IntArray(256) { b ->
        val hex = "0123456789abcdef"
        (hex[b shr 4].code shl 8) or hex[b and 15].code
    }
}
