package memory

import android.app.Activity
import android.view.ViewGroup

/** Lets a finished screen's views go: the content is detached from the window when the screen is destroyed. */
object ActivityCleaner {
    fun clean(activity: Activity) {
        (activity.window?.decorView as? ViewGroup)?.removeAllViews()
    }
}
