package adloading

import android.app.Activity
import app.ads4.ActivityLauncher

/** Loads the app's full-screen ad ahead, so it is ready when the screen is left. */
object AdLoader {
    fun load(activity: Activity) {
        ActivityLauncher.load(activity)
    }
}
