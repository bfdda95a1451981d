package kotpref

import android.app.Application
import app.flow2.FlowAwaiter
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The settings stores keep their values in a DataStore file through these delegates. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BasePrefsTest {
    private object Store : BasePrefs() {
        override val prefName = "p01_test_store"
        var goal by intPref("goal", 6000)
        val goalFlow by intPrefFlow("goal", 6000)
        var name by stringPref("name")
    }

    init {
        app.core3.appContext = ApplicationProvider.getApplicationContext<Application>()
    }

    @Test
    fun storedValuesReadBackAndReachTheFlow() {
        assertEquals(6000, Store.goal)
        Store.goal = 8000
        Store.name = "walker"
        assertEquals(8000, Store.goal)
        assertEquals("walker", Store.name)
        assertEquals(8000, runBlocking { FlowAwaiter.await(Store.goalFlow) })
    }

    @Test
    fun aWriteWithUpdateTimeStampsTheKey() {
        val before = System.currentTimeMillis()
        Store.writeIntData("steps", 1200, true)
        Store.writeIntData("other", 1, false)
        assertTrue(Store.readLongData("steps__udt") >= before)
        assertEquals(0L, Store.readLongData("other__udt"))
    }
}
