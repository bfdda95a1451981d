package device

import android.content.Context
import android.telephony.TelephonyManager

/** A device without a SIM card gets no ad unit ids. */
object SimGuard {
    @JvmStatic
    fun isBlocked(context: Context): Boolean {
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            ?: return true
        return telephony.simState == TelephonyManager.SIM_STATE_ABSENT
    }
}
