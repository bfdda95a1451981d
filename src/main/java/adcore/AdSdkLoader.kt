package adcore

import android.content.Context
import com.google.android.gms.ads.MobileAds

/** Starts the mobile ads SDK once per process. */
object AdSdkLoader {
    private var started = false

    fun init(context: Context) {
        if (started) return
        started = true
        MobileAds.initialize(context.applicationContext)
    }
}
