package stepcounter.steptracker.pedometer.calorie.ui.logevent

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import eventlog.CreateEventEffect
import eventlog.CreateEventIntent
import eventlog.CreateEventViewModel
import eventlog.TrackerLogEventEffect
import eventlog.TrackerLogEventIntent
import eventlog.TrackerLogEventViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stepcounter.steptracker.pedometer.calorie.ui.MainLooper.awaitMain
import stepcounter.steptracker.pedometer.calorie.ui.MainLooper.io
import stepcounter.steptracker.pedometer.calorie.ui.logevent.db.LogEventDatabase

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LogEventTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    private fun stored() = io { LogEventDatabase.getDatabase(app).getLogEventDao().getAll() }

    private fun create(name: String, note: String = ""): List<CreateEventEffect> {
        val vm = CreateEventViewModel(app)
        val effects = mutableListOf<CreateEventEffect>()
        GlobalScope.launch(Dispatchers.Unconfined) { vm.events().collect { effects += it } }
        vm.dispatch(CreateEventIntent.NameChanged(name))
        vm.dispatch(CreateEventIntent.NoteChanged(note))
        vm.dispatch(CreateEventIntent.Save)
        return effects
    }

    @Test
    fun logsEventsAndListsThemNewestFirst() {
        val first = create("Coffee", "double")
        awaitMain { first.isNotEmpty() }
        assertEquals(listOf(CreateEventEffect.Navigate("Coffee", "double")), first)
        Thread.sleep(5)
        val second = create(" Nap ")
        awaitMain { second.isNotEmpty() }

        val list = TrackerLogEventViewModel(app)
        awaitMain { list.viewState().value.events.isNotEmpty() }
        assertEquals(listOf("Nap" to null, "Coffee" to "double"), list.viewState().value.events.take(2).map { it.name to it.note })

        val effects = mutableListOf<TrackerLogEventEffect>()
        GlobalScope.launch(Dispatchers.Unconfined) { list.events().collect { effects += it } }
        list.dispatch(TrackerLogEventIntent.Select(list.viewState().value.events[1]))
        assertEquals(listOf(TrackerLogEventEffect.Share("Coffee")), effects)
    }

    @Test
    fun anEventWithoutANameIsNotSaved() {
        val before = stored().size
        val effects = create("   ", "note")
        Thread.sleep(50)
        awaitMain { true }
        assertEquals(emptyList<CreateEventEffect>(), effects)
        assertEquals(before, stored().size)
    }
}
