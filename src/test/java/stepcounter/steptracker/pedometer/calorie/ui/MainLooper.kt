package stepcounter.steptracker.pedometer.calorie.ui

import android.app.Activity
import android.graphics.RenderNode
import android.os.Looper
import android.view.ViewGroup
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/** Waiting for work that goes to the IO threads and back to the main thread. */
object MainLooper {
    /** Reads a database off the main thread, as Room requires. */
    fun <T> io(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /** Runs the main looper until [done] holds (the IO threads may be slow on a loaded machine). */
    fun awaitMain(done: () -> Boolean) {
        repeat(6000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(10)
        }
        error("timed out")
    }

    /** Robolectric lays a screen out but draws no frame: record one of its content view into a display list, as the display's renderer does. */
    fun drawFrame(activity: Activity) {
        val page = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
        val frame = RenderNode("frame").apply { setPosition(0, 0, page.width, page.height) }
        page.draw(frame.beginRecording())
        frame.endRecording()
    }
}
