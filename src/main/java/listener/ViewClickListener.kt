package listener

import android.view.View

/** A click listener whose clicks arrive at onViewClick, with the clicked view. */
interface ViewClickListener : View.OnClickListener {
    fun onViewClick(v: View)

    override fun onClick(v: View) = onViewClick(v)
}
