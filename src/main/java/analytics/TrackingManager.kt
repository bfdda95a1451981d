package analytics

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics

/** Turns the collection of analytics events on or off for this install. */
object TrackingManager {
    fun setTrackingEnabled(context: Context, enabled: Boolean) {
        FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(enabled)
    }
}
