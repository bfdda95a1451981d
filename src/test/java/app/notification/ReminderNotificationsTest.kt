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
import app.steps.StepUtils
import android.app.Notification
import android.os.Looper
import org.robolectric.Robolectric
import stepcounter.steptracker.pedometer.calorie.R
import stepcounter.steptracker.pedometer.calorie.service.NotificationStepService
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

/**
 * The blood-pressure and heart-rate reminders: each is posted under its own id and group, with the source its
 * click reports; the evening's streak-break warning.
 */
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

    /** A streak whose goal is not reached today: the evening's check (alarm 32 after 18:00) has the prompt service warn. */
    @Test
    fun streakBreakWarningIsPosted() {
        StepUtils.currentStreak = 3
        AppSettings.counter = 100 // below today's goal
        runBlocking { achievement2.NotificationHelper.syncAchievementsIfNeeded(context) }
        val started = shadowOf(context).nextStartedService
        assertEquals(NotificationStepService::class.java.name, started?.component?.className)
        Robolectric.buildService(NotificationStepService::class.java, started).create().startCommand(0, 1)
        var warning: Notification? = null
        for (i in 0 until 1200) {
            shadowOf(Looper.getMainLooper()).idle()
            warning = posted(42) ?: run { Thread.sleep(50); null }
            if (warning != null) break
        }
        assertEquals(context.getString(R.string.p05_interrupt_combo_title), warning?.extras?.getString(Notification.EXTRA_TITLE))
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
