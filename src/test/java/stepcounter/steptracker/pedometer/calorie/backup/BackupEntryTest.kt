package stepcounter.steptracker.pedometer.calorie.backup

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The settings kept beside the day records in a backup: the later change wins a merge (SyncManager). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BackupEntryTest {
    @Test
    fun theLaterSettingWinsAndTheJsonFormReadsBack() {
        val local = BackupEntry("goal", "8000", 1, 100L)
        val cloud = BackupEntry.fromJson(BackupEntry("goal", "9000", 2, 200L).toJson()!!)!!
        assertFalse(local.mergeWith(BackupEntry("goal", "7000", 1, 50L)))
        assertFalse(local.mergeWith(BackupEntry("unit", "1", 1, 900L)))
        assertTrue(local.mergeWith(cloud))
        assertEquals("9000", local.value)
        assertEquals(2, local.version)
        assertFalse(local.isNewerThan(cloud))
        assertNull(BackupEntry.fromJson(org.json.JSONObject()))
    }
}
