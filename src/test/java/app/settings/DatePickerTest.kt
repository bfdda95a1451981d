package app.settings

import android.app.Application
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import calendar.CalendarDateUtils
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The date picker sheet: confirming reports the day its wheels show, from the start of that day. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DatePickerTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun confirmReportsTheDayItOpenedOn() {
        val opened = CalendarDateUtils.addDays(System.currentTimeMillis(), -40)
        val confirmed = mutableListOf<Long>()
        rule.setContent {
            datePickerContent(initialMillis = opened, onConfirm = { confirmed += it })
        }
        rule.waitForIdle()
        rule.onNodeWithText("confirm").performClick()
        rule.waitForIdle()
        assertEquals(listOf(CalendarDateUtils.startOfDay(opened)), confirmed)
    }
}
