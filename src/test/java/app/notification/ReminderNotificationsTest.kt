package app.notification

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.attrs.HiddenNames
import app.attrs.ResourceIds
import app.steps.AppSettings
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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
        HiddenNames.answer(context.getSystemService(NotificationManager::class.java)!!) // NotificationChannels asks it by its hidden name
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
        val shown = textsOf(notification.contentView.apply(context, FrameLayout(context)))
        assertTrue("shows $shown", context.getString(ResourceIds.hr_reminder_title) in shown)
    }

    @Test
    fun noReminderDuringTheFirstRunGuide() = runBlocking {
        AppSettings.setTrackingEnabled(true)
        BpReminderNotificationUtils.showNotification(context, forceShow = true)
        assertNull(posted(18))
    }

    private fun textsOf(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { textsOf(view.getChildAt(it)) }
        else -> emptyList()
    }
}
