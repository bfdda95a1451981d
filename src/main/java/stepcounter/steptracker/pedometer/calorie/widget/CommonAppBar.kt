/*
 * Reusable app bar view that inflates its own layout, shows a title taken from an XML attribute,
 * and reports back-button taps. The listener is optional and can be swapped at any time. Clicks
 * are routed through this view's onViewClick, which forwards only back-button taps. In
 * right-to-left layouts the back icon is flipped horizontally.
 */
package stepcounter.steptracker.pedometer.calorie.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.attrs.LayoutIds
import app.attrs.StyleableAttrs
import app.attrs.ViewIds
import listener.ViewClickListener
import app.events.AlertHelper

class CommonAppBar(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs),
    ViewClickListener {

    /**
     * While this is null, back taps are ignored.
     */
    private var onAppBarClickListener: OnAppBarClickListener? = null

    fun setOnAppBarClickListener(listener: OnAppBarClickListener?) {
        onAppBarClickListener = listener
    }

    private var backButton: View
    private var titleView: TextView

    init {
        // Passing this as the root attaches the inflated children directly to the bar.
        LayoutInflater.from(context).inflate(LayoutIds.commonAppBar, this)
        // The !! calls throw if the layout lacks either id.
        backButton = findViewById<View>(ViewIds.backButton)!!
        titleView = findViewById<TextView>(ViewIds.titleText)!!

        backButton.setOnClickListener(this)

        // The typed array is recycled right after the title is read, so it must not be used after
        // recycle().
        val ta = context.obtainStyledAttributes(attrs, StyleableAttrs.commonAppBar)
        // This is null when the attribute is not set, which leaves the title text empty.
        val title = ta.getString(StyleableAttrs.commonAppBarTitle)
        ta.recycle()

        titleView.text = title
        // mirror the back icon for right-to-left layouts
        backButton.scaleX = if (AlertHelper.isRtl(context)) -1f else 1f
    }

    override fun onViewClick(v: View) {
        // Only the back button was given this listener, so other views never reach the listener
        // here.
        if (v == backButton) {
            onAppBarClickListener?.onAppBarClick()
        }
    }

    /**
     * Implemented by hosts that react to the back-button tap.
     */
    interface OnAppBarClickListener {
        fun onAppBarClick()
    }
}
