package app.toast

import android.os.Build
import android.view.Window
import android.view.WindowManager

/** The icons of the toasts. */
object ToastDefaults {
    val messageIcon: Int = R.drawable.ic_toast_message
    val confirmIcon: Int = R.drawable.ic_toast_confirm
}

/** The layout of the system toast. */
object ToastLayouts {
    val toastView: Int = R.layout.toast_view
}

/** The views of the system toast's layout. */
object ToastViewIds {
    val toastMessage: Int = R.id.toast_message
    val toastIcon: Int = R.id.toast_icon
}

/** Blurs (or stops blurring) what is behind a window while a toast is over it. */
object WindowBlurHelper {
    fun isBlurred(window: Window): Boolean =
        window.attributes.flags and WindowManager.LayoutParams.FLAG_BLUR_BEHIND != 0

    fun applyBlur(window: Window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) window.attributes = window.attributes.apply { blurBehindRadius = 20 }
    }

    fun removeBlur(window: Window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
    }
}
