package app.binding

import android.view.View

/** A layout's views bound by id, as the generated view-binding classes give them. */
interface ViewBinding : androidx.viewbinding.ViewBinding {
    override fun getRoot(): View
}

object ViewBindings {
    /** The first view with that id among rootView's descendants (rootView itself excluded), or null. */
    @JvmStatic
    fun <T : View> findChildViewById(rootView: View?, id: Int): T? {
        if (rootView !is android.view.ViewGroup) return null
        for (i in 0 until rootView.childCount) {
            val found = rootView.getChildAt(i).findViewById<T>(id)
            if (found != null) return found
        }
        return null
    }
}
