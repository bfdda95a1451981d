package analytics.device

import android.app.Application
import android.os.Handler
import android.os.Looper
import app.analytics.FirebaseAnalyticsPlugin
import app.attrs.StringDecoder
import app.core3.AppContext
import kotlin.concurrent.thread

/**
 * Reports the install attribution that AttributionTracker resolves: the attribution type, the
 * source it came from and where it was found (0 the install referrer, 1 the referrer provider,
 * 2 a deep link) go into the analytics user properties, after the given delay.
 */
class InstallReferrerReporter {
    private val handler = Handler(Looper.getMainLooper())

    /** A referrer state is stored already: the referrer provider is asked again for a newer referrer. */
    fun startReferrerConnection(app: Application, appId: String) {
        thread {
            val referrer = ReferrerProviderReader().fetchReferrerFromProvider(app, appId) ?: ""
            if (isSpecialType(referrer)) {
                recordEventDelayed(3, referrer, 1)
            }
        }
    }

    fun recordEventDelayed(type: Int, source: String, origin: Int, delayMs: Long = 3000L) {
        handler.postDelayed({
            val ctx = AppContext.appContext
            FirebaseAnalyticsPlugin.setUserProperty(ctx, StringDecoder.a("", ""), type.toString())
            FirebaseAnalyticsPlugin.setUserProperty(ctx, StringDecoder.a("", ""), source)
            FirebaseAnalyticsPlugin.setUserProperty(ctx, StringDecoder.a("", ""), origin.toString())
        }, delayMs)
    }
}
