package app.recording

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.flow2.awaitValue
import app.settings2.ConfigFlows
import app.settings2.StepConfig
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The recorded steps are read from the last read time on; a read that did not happen leaves that time. */
@RunWith(RobolectricTestRunner::class)
class RecordingApiManagerTest {
    private val context get() = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun aReadWithoutPlayServicesKeepsTheLastReadTime() = runBlocking {
        StepConfig.serviceCreateTime.emit(1_000L)
        ConfigFlows.lastReadTimeFlow.emit(2_000L)
        RecordingApiManager.snapshotCollector(context, "test") // the device has no Play services
        assertEquals(2_000L, ConfigFlows.lastReadTimeFlow.awaitValue())
    }
}
