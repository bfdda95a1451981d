package debugtools

import android.os.StrictMode
import android.util.Log

/** Developer aids for debug builds: StrictMode reports slow disk/network calls and leaks in logcat. */
object DebugTools {
    fun run(tag: String) {
        Log.d("DebugTools", "run $tag")
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build())
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build())
    }
}
