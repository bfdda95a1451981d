package android.app.framework.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.util.getStatusBarHeight

/** The room the status bar takes at the top of a screen's layout: a view as tall as the status bar. */
class StatusBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), getStatusBarHeight(context))
    }
}
