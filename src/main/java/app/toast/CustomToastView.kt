/*
 * Builds a floating toast whose layout is chosen by params.toastType, lets callers restyle the
 * body, icon, title and button, and fades itself in and out. Construction marks a fade-in as
 * pending, and the first measure pass after the view is added runs it over 300 ms. Attaching fires
 * the optional haptic feedback and then the show callbacks. Dismissal either removes the view from
 * the WindowManager at once, or fades it out over 300 ms and removes it after the same delay. Both
 * paths run the dismiss and removed callbacks just before removal, and only while the view is
 * still attached.
 */
package app.toast

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.ColorFilter
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.appcompat.content.res.AppCompatResources
import kotlin.math.roundToInt

/**
 * showClose only matters for the confirm layout (toastType 2). attrs and defStyleAttr go straight
 * to FrameLayout.
 */
class CustomToastView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val params: ToastParams,
    private var showClose: Boolean,
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Removal path for the delayed fade-out. The attachment check makes the call a no-op once
         * the view is gone, so a view already removed by another path does not fire its callbacks
         * a second time.
         */
        private fun dismissAndRemove(v: CustomToastView, wm: WindowManager) {
            if (v.isAttachedToWindow) {
                v._onDismiss?.invoke()
                v.onRemovedCallback?.invoke()
                wm.removeViewImmediate(v)
            }
        }
    }

    /**
     * Assigned by ToastManager.create. Invoked from onAttachedToWindow after the optional haptic
     * feedback.
     */
    internal var _onShow: (() -> Unit)? = null

    /**
     * Invoked just before removal by either dismiss path, and never for a view that is no longer
     * attached.
     */
    internal var _onDismiss: (() -> Unit)? = null

    private var onAttachedCallback: (() -> Unit)? = null

    private var onRemovedCallback: (() -> Unit)? = null

    /**
     * Created on the first measure pass, not in init, so it is not initialized until the view has
     * been measured once.
     */
    private lateinit var animEnter: ObjectAnimator

    /**
     * These stay null when the inflated layout lacks the id. closeIcon, retryView and
     * closeContainer are looked up only for toastType 2, so every setter uses safe calls and does
     * nothing on layouts without the view.
     */
    internal var body: View? = null

    private var iconView: ImageView? = null
    internal var closeIcon: ImageView? = null
    private var titleView: TextView? = null
    internal var retryView: TextView? = null
    private var closeContainer: View? = null

    private val decelerator = DecelerateInterpolator()

    /**
     * Set in init and cleared on the first onMeasure, so the fade-in starts once even though
     * measuring repeats.
     */
    private var pendingEnter = false

    /**
     * When true, ToastManager.hideAfterDelay skips the timed dismissal; an explicit dismiss still
     * removes the toast.
     */
    var enableInfiniteDuration = false

    /**
     * Read on attach; when true, a VIRTUAL_KEY haptic feedback is performed.
     */
    var enabledVibration = false

    init {
        pendingEnter = true

        // Type 2 inflates the confirm layout with close and retry controls, and type 3 the icon
        // layout. Any other value, including 1, falls back to the plain layout.
        if (params.toastType == 2) {
            val view = inflate(context, R.layout.custom_toast_view_confirm, this)
            body = view.findViewById(R.id.body)
            iconView = view.findViewById(R.id.icon_with_close)
            closeIcon = view.findViewById(R.id.close_icon)
            titleView = view.findViewById(R.id.title)
            retryView = view.findViewById(R.id.retry)
            closeContainer = view.findViewById(R.id.closeContainer)
            // For example, showClose true with hideClose true leaves the close container visible
            // and hides only the icon inside it.
            if (showClose) {
                closeContainer?.visibility = VISIBLE
                closeIcon?.visibility = if (params.hideClose) GONE else VISIBLE
            } else {
                closeContainer?.visibility = GONE
                closeIcon?.visibility = GONE
            }
        } else if (params.toastType == 3) {
            val view = inflate(context, R.layout.custom_toast_view_withicon, this)
            body = view.findViewById(R.id.body)
            iconView = view.findViewById(R.id.icon)
            titleView = view.findViewById(R.id.title)
        } else {
            val view = inflate(context, R.layout.custom_toast_view, this)
            body = view.findViewById(R.id.body)
            iconView = view.findViewById(R.id.icon)
            titleView = view.findViewById(R.id.title)
        }
    }

    // With init set, the view is removed at once instead of fading out first
    fun dismiss(init: Boolean = false) {
        // A toast that was never added, or was already removed, returns here. The same happens
        // when the application context yields no WindowManager.
        if (!isAttachedToWindow) return
        val wm =
            context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
                ?: return
        if (init) {
            if (isAttachedToWindow) {
                _onDismiss?.invoke()
                onRemovedCallback?.invoke()
                wm.removeViewImmediate(this)
            }
            return
        }
        // Stops the body from taking clicks while it fades out.
        body?.isClickable = false
        val anim: Animator =
            ObjectAnimator.ofFloat(rootView, "alpha", 1f, 0f).apply {
                interpolator = AccelerateDecelerateInterpolator()
                duration = 300
            }
        anim.start()
        // The delay matches the 300 ms fade, so the view leaves the window about when it becomes
        // fully transparent. The no-argument Handler posts to the looper of the calling thread.
        Handler().postDelayed({ dismissAndRemove(this, wm) }, 300)
    }

    /**
     * The platform dimension is looked up by name on every read, and the getter returns 0 when no
     * such resource id exists.
     */
    val statusBarHeight: Int
        get() {
            val resId = resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (resId > 0) resources.getDimensionPixelSize(resId) else 0
        }

    fun setChocoBackgroundColor(color: Int) {
        body?.setBackgroundColor(color)
    }

    fun setChocoBackgroundDrawable(drawable: Drawable) {
        body?.background = drawable
    }

    fun setChocoBackgroundResource(@DrawableRes resId: Int) {
        body?.setBackgroundResource(resId)
    }


    fun setIcon(@DrawableRes resId: Int) {
        // An id of 0 hides the icon. Any other id shows it and loads the drawable through
        // AppCompatResources.
        if (resId == 0) {
            iconView?.visibility = GONE
        } else {
            iconView?.visibility = VISIBLE
            iconView?.setImageDrawable(AppCompatResources.getDrawable(context, resId))
        }
    }

    /**
     * Unlike the resource overload, the bitmap and drawable overloads leave visibility as it is,
     * so an icon hidden earlier stays hidden.
     */
    fun setIcon(bitmap: Bitmap) {
        iconView?.setImageBitmap(bitmap)
    }

    fun setIcon(drawable: Drawable) {
        iconView?.setImageDrawable(drawable)
    }

    fun setIconVisible(visible: Boolean) {
        iconView?.visibility = if (visible) VISIBLE else GONE
    }

    fun setIconColorFilter(color: Int) {
        iconView?.setColorFilter(color)
    }

    fun setIconColorFilter(colorFilter: ColorFilter) {
        iconView?.setColorFilter(colorFilter)
    }

    fun setTitle(@StringRes resId: Int) {
        val title = context.getString(resId)
        setTitle(title)
    }

    /**
     * Empty text leaves the title's visibility and text unchanged, so the layout's own state is
     * kept.
     */
    fun setTitle(title: CharSequence) {
        if (!TextUtils.isEmpty(title)) {
            titleView?.visibility = VISIBLE
            titleView?.text = title
        }
    }

    fun setSubtitle(@StringRes resId: Int) {
        val subtitle = context.getString(resId)
        setSubtitle(subtitle)
    }

    fun setSubtitle(text: CharSequence) {
    }


    fun setSubtitleTypeface(typeface: Typeface) {
    }


    fun setTextAppearance(@StyleRes resId: Int) {
    }

    /**
     * Empty text keeps the layout's label; bindParams passes "" when no sureButtonText is set.
     * retryView exists only on the confirm layout.
     */
    fun setSureButtonText(title: CharSequence) {
        if (!TextUtils.isEmpty(title)) {
            retryView?.text = title
        }
    }

    /**
     * The bottom margin is set to the rounded elevation, so 6.4f gives 6 px of space below the
     * body for its shadow. The body's layout params must be MarginLayoutParams, or the cast
     * throws.
     */
    fun setShadow(elevation: Float) {
        body?.elevation = elevation
        val container = body
        if (container != null) {
            val param = container.layoutParams as ViewGroup.MarginLayoutParams
            param.bottomMargin = elevation.roundToInt()
            container.layoutParams = param
        }
    }

    /**
     * The order is haptic feedback, then _onShow, which in ToastManager sets the global showing
     * flag and may apply blur.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        vibrateIfEnabled()
        _onShow?.invoke()
        onAttachedCallback?.invoke()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (pendingEnter) {
            pendingEnter = false
            animEnter = ObjectAnimator.ofFloat(rootView, "alpha", 0f, 1f)
            animEnter.interpolator = decelerator
            animEnter.duration = 300
            animEnter.start()
        }
    }

    private fun vibrateIfEnabled() {
        if (enabledVibration) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
        }
    }
}
