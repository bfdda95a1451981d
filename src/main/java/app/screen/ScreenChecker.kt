package app.screen

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.os.PowerManager

/** A screen that is off or locked shows no ad. */
object ScreenChecker {
    fun isBlocked(activity: Activity): Boolean {
        val power = activity.getSystemService(Context.POWER_SERVICE) as? PowerManager
        val keyguard = activity.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
        return power?.isInteractive == false || keyguard?.isKeyguardLocked == true
    }
}
