package app.permission

import android.app.NotificationManager
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowNotificationManager

/** The system's answer whether the app may show full-screen reminders over the lock screen (granted in the settings). */
@Implements(NotificationManager::class)
class FullScreenIntentShadow : ShadowNotificationManager() {
    @Implementation
    protected fun canUseFullScreenIntent(): Boolean = granted

    companion object {
        @JvmStatic
        var granted = false
    }
}
