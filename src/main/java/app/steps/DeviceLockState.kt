/*
 * Reports whether the device is unlocked by negating KeyguardManager.isDeviceLocked on the
 * application context's service.
 */
package app.steps

import android.app.KeyguardManager
import app.attrs.StringDecoder
import app.core3.AppContext

object DeviceLockState {
    fun isUnlocked(): Boolean {
        val keyguardManager =
            AppContext.getAppContext().getSystemService(StringDecoder.decode("", "")) as KeyguardManager
        return !keyguardManager.isDeviceLocked
    }
}
