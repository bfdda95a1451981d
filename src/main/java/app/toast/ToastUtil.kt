/*
 * Shows a short toast with a custom inflated layout, built from a SystemToastConfig. The message
 * and optional icon are set on the view, and gravity and vertical offset are chosen. The toast is
 * then shown through a single shared currentToast that each call overwrites. On API 25 the toast's
 * private handler is swapped by reflection for a wrapper that drops BadTokenException. Any
 * exception while building or showing the toast is swallowed, so a failure just means nothing
 * appears.
 */
package app.toast

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import app.attrs.DimensionIds

object ToastUtil {

    /**
     * Holds the toast built by the latest call, and each showInternal call replaces it before
     * configuring it.
     */
    private var currentToast: Toast? = null

    private class SafeToastHandler(private val handler: Handler) : Handler() {
        /**
         * Passes every message to the original handler so normal show and hide still run, and only
         * BadTokenException is dropped.
         */
        override fun handleMessage(msg: Message) {
            try {
                handler.handleMessage(msg)
            } catch (e: WindowManager.BadTokenException) {
                // Toast windows on API 25 can throw BadTokenException; ignore it.
            }
        }
    }

    // On API 25, wraps the toast's internal handler so a BadTokenException does not crash the app.
    private fun patchToastHandler(toast: Toast) {
        // Runs only when the SDK is exactly N_MR1 (API 25). Other levels leave the toast
        // untouched.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            try {
                // Reflects into the private mTN object and then its mHandler field. If either
                // field is missing or inaccessible, the Throwable catch leaves the toast
                // unpatched.
                val mTNField = Toast::class.java.getDeclaredField("mTN")
                mTNField.isAccessible = true
                val mTN = mTNField.get(toast)

                val mHandlerField = mTNField.type.getDeclaredField("mHandler")
                mHandlerField.isAccessible = true

                val mHandler = mHandlerField.get(mTN) as Handler

                mHandlerField.set(mTN, SafeToastHandler(mHandler))
            } catch (e: Throwable) {}
        }
    }

    private fun showInternal(context: Context, config: SystemToastConfig) {
        try {
            currentToast = Toast(context.applicationContext)
            val view = LayoutInflater.from(context).inflate(ToastLayouts.toastView, null)
            // The !! throws if the layout lacks these ids. The outer catch absorbs that, so no
            // toast shows.
            val textView: TextView = view.findViewById<TextView>(ToastViewIds.toastMessage)!!
            val imageView: AppCompatImageView = view.findViewById<AppCompatImageView>(ToastViewIds.toastIcon)!!

            if (config.showIcon) {
                imageView.setImageResource(config.imgResId)
            } else {
                imageView.visibility = View.GONE
            }
            textView.text = config.msg
            currentToast?.let { t ->
                t.duration = Toast.LENGTH_SHORT
                // BOTTOM uses the big-margin offset only when isBigMargin is set, and 0 otherwise.
                // Any other gravity always uses toastOffset. For example, showMessage passes
                // BOTTOM with isBigMargin = true, so it gets toastBigMarginOffset.
                val yOffset = if (config.gravity == Gravity.BOTTOM) {
                    if (config.isBigMargin) {
                        context.resources.getDimensionPixelSize(DimensionIds.toastBigMarginOffset)
                    } else {
                        0
                    }
                } else {
                    context.resources.getDimensionPixelSize(DimensionIds.toastOffset)
                }
                t.setGravity(config.gravity, 0, yOffset)
                t.view = view
                // The handler is patched before show() so the show message is already handled by
                // the wrapper.
                patchToastHandler(t)
                t.show()
            }
        } catch (e: Exception) {}
    }

    fun showToast(context: Context?, config: SystemToastConfig) {
        // A null context returns silently without touching currentToast.
        if (context == null) return
        showInternal(context, config)
    }

    fun showMessage(context: Context?, message: String) {
        // Builds a bottom, big-margin, icon-less config for plain text messages.
        val config = SystemToastConfig(
            isBigMargin = true,
            msg = message,
            gravity = Gravity.BOTTOM,
            showIcon = false
        )
        showToast(context, config)
    }

    fun showToastWithConfig(context: Context?, config: SystemToastConfig) {
        if (context == null) return
        showInternal(context, config)
    }
}
