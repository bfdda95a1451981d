/*
 * Shows CustomToastView instances as panel windows over an activity and removes them along with
 * it. Companion entry points build ToastParams and create one manager per toast. The manager
 * inflates the view, records the window's blur state, and wires show and dismiss callbacks that
 * toggle the global showing flag and apply or restore blur. show then adds the view and schedules
 * the automatic dismissal. A map keyed by the activity's toString keeps the newest manager per
 * activity, and registering a new one fades out and removes the previous view.
 */
package app.toast

import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

internal class ToastManager : LifecycleObserver {

    /**
     * Assigned in setupView, so init or create must run before show, onStop or any companion
     * helper reads it.
     */
    private lateinit var customToastView: CustomToastView

    /**
     * Null until setupView runs. addView is called through a safe call, so without it nothing is
     * added.
     */
    private var windowManager: WindowManager? = null

    /**
     * Blur state recorded before this toast first shows. A newer toast for the same activity
     * inherits it while this one is still attached.
     */
    private var blurredBeforeShow = false

    private fun createLayoutParams(
        context: Context,
        params: ToastParams,
    ): WindowManager.LayoutParams {
        // Type and flags are passed as 0 here and overwritten below.
        val layoutParams = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            0,
            0,
            PixelFormat.TRANSPARENT
        )
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        // With bottom gravity, y is the offset from the bottom edge, taken from the big or the
        // normal margin dimension.
        layoutParams.gravity = Gravity.BOTTOM

        if (params.isBigMargin) {
            layoutParams.y = context.resources.getDimensionPixelSize(R.dimen.dimenBigMargin)
        } else {
            layoutParams.y = context.resources.getDimensionPixelSize(R.dimen.dimenMargin)
        }

        // Not focusable, laid out over the whole screen while respecting the decor insets
        layoutParams.flags = (
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                        WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR or
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                )
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL

        return layoutParams
    }

    private fun setupView(
        a: AppCompatActivity,
        w: Window,
        showClose: Boolean,
        params: ToastParams,
        l: (CustomToastView) -> Unit
    ) {
        customToastView = CustomToastView(
            a,
            params = params,
            showClose = showClose
        )
        // The window's own manager is preferred, with the activity's as a fallback.
        windowManager = w.windowManager ?: a.windowManager
        // Observing the activity lets ON_STOP remove the toast.
        a.lifecycle.addObserver(this)
        // The block runs after the view is built but before it is added, so its content is already
        // set when the view first appears.
        l.invoke(customToastView)
    }

    fun show(activity: Context, duration: Long = 2000, params: ToastParams, onRetry: (() -> Unit)?) {

        try {
            // A failed add is only logged. The timer and listeners below are still set, and
            // dismiss returns early for an unattached view.
            windowManager?.addView(customToastView, createLayoutParams(activity, params))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Defaults to 2000 ms.
        customToastView.postDelayed({ hideAfterDelay(this) }, duration)

        // A retry tap dismisses with a fade and then runs onRetry.
        customToastView.retryView?.setOnClickListener { onRetryClick(this, onRetry, it) }

        customToastView.closeIcon?.setOnClickListener { onCloseClick(this, it) }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop(owner: LifecycleOwner) {
        // dismiss(true) removes the view at once, skipping the fade, and still fires the dismiss
        // callbacks.
        customToastView.dismiss(true)
        owner.lifecycle.removeObserver(this)
        val observers = toastsByActivity
        // This drops whichever manager is registered under the activity's key, which may be a
        // newer one than this.
        if (observers.containsKey(owner.toString())) {
            observers.remove(owner.toString())
        }
    }

    companion object ToastLauncher {

        /**
         * Set on any toast's attach and cleared on any toast's dismissal, so it is shared across
         * all activities.
         */
        private var showing = false

        private val toastsByActivity = mutableMapOf<String, ToastManager>()
        fun getToastsByActivity() = toastsByActivity

        fun getCustomToastView(i: ToastManager) = i.customToastView

        fun isShowing(): Boolean {
            return showing
        }

        fun init(
            i: ToastManager,
            a: AppCompatActivity,
            w: Window,
            showClose: Boolean,
            params: ToastParams,
            l: (CustomToastView) -> Unit
        ) {
            i.setupView(a, w, showClose, params, l)
        }

        private fun hideAfterDelay(i: ToastManager) {
            if (!i.customToastView.enableInfiniteDuration) {
                i.customToastView.dismiss()
            }
        }

        private fun onRetryClick(i: ToastManager, onRetry: (() -> Unit)?, it: View) {
            i.customToastView.dismiss()
            onRetry?.invoke()
        }

        private fun onCloseClick(i: ToastManager, it: View) {
            i.customToastView.dismiss()
        }

        fun showToast(
            context: Activity,
            window: Window? = context.window,
            params: ToastParams,
            onRetry: (() -> Unit)? = null
        ) {
            showToastWithBlur(
                activity = context,
                window = window,
                params = params,
                onRetry = onRetry
            ) { view ->
                bindParams(params, view)
            }
        }

        private fun bindParams(params: ToastParams, view: CustomToastView) {
            view.setTitle(params.message)
            // A null icon hides the icon view. Otherwise the icon goes to the setIcon overload
            // matching its type.
            when (val icn = params.icon) {
                null -> view.setIconVisible(false)
                else -> view.setIcon(icn)
            }
            view.setSureButtonText(params.sureButtonText ?: "")
        }

        fun showParams(context: Activity, window: Window?, params: ToastParams) {
            showToast(context, window, params)
        }

        /**
         * onRetry decides showClose in showToastWithBlur: a non-null onRetry gives true, so the
         * close container shows unless hideClose is set.
         */
        fun showConfirmToast(
            context: Activity,
            window: Window?,
            isBigMargin: Boolean,
            hideClose: Boolean,
            message: CharSequence,
            sureButtonText: CharSequence,
            onRetry: (() -> Unit)?
        ) = showToast(
            context, window,
            params = ToastParams(
                message = message,
                icon = ToastDefaults.confirmIcon,
                toastType = 2,
                sureButtonText = sureButtonText,
                isBigMargin = isBigMargin,
                hideClose = hideClose
            ),
            onRetry = onRetry
        )

        /**
         * Type 1 uses the plain layout, and a null onRetry makes showClose false.
         */
        fun showMessageToast(
            context: Activity,
            window: Window?,
            isBigMargin: Boolean,
            message: CharSequence
        ) = showToast(
            context, window,
            params = ToastParams(
                message = message,
                icon = ToastDefaults.messageIcon,
                toastType = 1,
                sureButtonText = null,
                isBigMargin = isBigMargin,
                hideClose = false
            )
        )

        /**
         * The isShowing default is evaluated at the call, before this toast attaches, so it
         * reports whether another toast was already showing.
         */
        fun showToastWithBlur(
            activity: Activity,
            window: Window? = activity.window,
            isShowing: Boolean = isToastShowing(),
            params: ToastParams,
            onRetry: (() -> Unit)?,
            block: (CustomToastView) -> Unit
        ) {
            create(activity, window, isShowing, params, onRetry != null, block)
                .show(activity, params = params, onRetry = onRetry)
        }

        @JvmName("isToastShowing")
        fun isToastShowing(): Boolean {
            return showing
        }


        fun create(
            activity: Activity,
            window: Window?,
            isShowing: Boolean,
            params: ToastParams,
            showClose: Boolean,
            block: (CustomToastView) -> Unit
        ): ToastManager {
            val successLauncher = ToastManager()
            val window = window ?: activity.window
            // The cast throws for an activity that is not an AppCompatActivity.
            val appCompatActivity = activity as AppCompatActivity

            init(successLauncher, appCompatActivity, window, showClose, params, block)

            // The blur state is captured before showing so that dismissal can restore it. A toast
            // still shown for this activity passes on the state it captured.
            val prev = getToastsByActivity()[activity.toString()]
            val blurred = if (prev != null && getCustomToastView(prev).isAttachedToWindow) {
                prev.blurredBeforeShow
            } else {
                WindowBlurHelper.isBlurred(window)
            }
            successLauncher.blurredBeforeShow = blurred

            // Blur is applied only if another toast was showing at creation and the window was not
            // blurred beforehand; isShowing true with blurred false calls applyBlur.
            getCustomToastView(successLauncher)._onShow = {
                showing = true
                applyShowFlags(isShowing, blurred, window)
            }
            // Restores the recorded state: a window blurred beforehand is blurred again, and
            // otherwise the blur is removed.
            getCustomToastView(successLauncher)._onDismiss = {
                showing = false
                applyDismissFlags(blurred, window)
            }

            // Posting to the main looper defers the replacement until after show has added the new
            // view, and the map is updated only then.
            Handler(Looper.getMainLooper()).post { replaceToast(activity, successLauncher) }
            return successLauncher
        }

        private fun applyShowFlags(isShowing: Boolean, blurred: Boolean, w: Window) {
            if (isShowing && !blurred) WindowBlurHelper.applyBlur(w)
        }

        private fun applyDismissFlags(blurred: Boolean, w: Window) {
            when {
                blurred -> WindowBlurHelper.applyBlur(w)
                else -> WindowBlurHelper.removeBlur(w)
            }
        }

        // Fades out the toast already shown for this activity and registers the new one
        private fun replaceToast(a: Activity, successLauncher: ToastManager) {
            getToastsByActivity().get(a.toString())?.let { prev ->
                val prevView = getCustomToastView(prev)
                if (prevView.isAttachedToWindow) {
                    // The fade starts on its own, and its end action goes straight to the window
                    // manager rather than through dismiss.
                    ViewCompat.animate(prevView)
                        .alpha(0f)
                        .withEndAction { removeIfAttached(prevView, a) }
                }
            }
            getToastsByActivity()[a.toString()] = successLauncher
        }

        private fun removeIfAttached(v: CustomToastView, a: Activity) {
            // The guard covers a view already removed by ON_STOP or by its own dismissal while it
            // was fading.
            if (v.isAttachedToWindow) {
                (a as AppCompatActivity).windowManager.removeViewImmediate(v)
            }
        }

    }

}
