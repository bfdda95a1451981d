/*
 * Immutable settings for a system-style message toast, defaulting to top gravity and the message
 * icon.
 */
package app.toast

import android.view.Gravity
import androidx.annotation.DrawableRes

data class SystemToastConfig(
    val isBigMargin: Boolean = false,
    @DrawableRes val imgResId: Int   = ToastDefaults.messageIcon,
    val msg: String,
    val gravity: Int = Gravity.TOP,
    val showIcon: Boolean = true,
)
