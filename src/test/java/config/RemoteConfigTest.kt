package config

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.core3.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The debug screens' store: what they set reads back, and a cleared value reads as unset. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemoteConfigTest {
    @Test
    fun debugValuesReadBackAndClear() {
        AppContext.setAppContext(ApplicationProvider.getApplicationContext<Application>())
        assertNull(RemoteConfig.degree)
        RemoteConfig.degree = 31.23
        RemoteConfig.degree2 = 121.47
        RemoteConfig.savePage(3)
        assertEquals(31.23, RemoteConfig.degree!!, 0.0)
        assertEquals(121.47, RemoteConfig.degree2!!, 0.0)
        assertEquals(3, RemoteConfig.getPage())

        RemoteConfig.degree = null
        RemoteConfig.savePage(null)
        assertNull(RemoteConfig.degree)
        assertNull(RemoteConfig.getPage())
    }
}
