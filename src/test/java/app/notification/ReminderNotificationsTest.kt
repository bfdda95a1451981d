package app.notification

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import androidx.test.core.app.ApplicationProvider
import app.steps.AppSettings
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The blood-pressure and heart-rate reminders: each is posted under its own id and group, with the source its click reports. */
@RunWith(RobolectricTestRunner::class)
class ReminderNotificationsTest {
    private val context: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        AppSettings.setTrackingEnabled(false) // the first-run guide is over
    }

    private fun posted(id: Int) =
        shadowOf(context.getSystemService(NotificationManager::class.java)).getNotification(id)

    @Test
    fun bpReminderIsPosted() = runBlocking {
        BpReminderNotificationUtils.showNotification(context, forceShow = true)
        val notification = posted(18)
        assertNotNull(notification)
        assertEquals("group_18", notification.group)
        assertEquals("notification_click_bp_reminder", notification.extras.getString("notification_click_source"))
    }

    @Test
    fun hrReminderIsPosted() = runBlocking {
        HrReminderNotificationUtils.showNotification(context, force = true)
        val notification = posted(17)
        assertNotNull(notification)
        assertEquals("group_17", notification.group)
        assertEquals("notification_click_hr_reminder", notification.extras.getString("notification_click_source"))
    }

    @Test
    fun noReminderDuringTheFirstRunGuide() = runBlocking {
        AppSettings.setTrackingEnabled(true)
        BpReminderNotificationUtils.showNotification(context, forceShow = true)
        assertNull(posted(18))
    }
}
