package analytics.bridge

import android.app.Application
import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Analytics events reach Crashlytics' breadcrumbs or its own logger by their origin. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnalyticsListenerTest {
    @Test
    fun routesMessagesByOriginAndDropsThoseWithoutAName() {
        val clx = mutableListOf<String>()
        val other = mutableListOf<String>()
        val listener = AnalyticsListener()
        listener.setClxListener { name, params -> clx += name + params.size() }
        listener.setOtherListener { name, params -> other += name + params.size() }

        listener.onMessageTriggered(1, Bundle().apply {
            putString("name", "_ae"); putBundle("params", Bundle().apply { putString("_o", "clx") })
        })
        listener.onMessageTriggered(2, Bundle().apply {
            putString("name", "screen_view"); putBundle("params", Bundle().apply { putString("_o", "app") })
        })
        listener.onMessageTriggered(3, Bundle().apply { putString("name", "no_params") })
        listener.onMessageTriggered(4, Bundle().apply { putBundle("params", Bundle()) })
        listener.onMessageTriggered(5, null)

        assertEquals(listOf("_ae1"), clx)
        assertEquals(listOf("screen_view1", "no_params0"), other)
    }
}
