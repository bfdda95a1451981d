package app.ads4

import android.view.View

/** Asks the view for a new layout after the delay, once an ad view has been put into it. */
fun scheduleLayoutRequest(view: View, delayMillis: Long) {
    view.postDelayed({ view.requestLayout() }, delayMillis)
}
