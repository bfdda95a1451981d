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
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stepcounter.steptracker.pedometer.calorie.ui.TestDatabases
import stepcounter.steptracker.pedometer.calorie.ui.TestDatabases.awaitMain
import stepcounter.steptracker.pedometer.calorie.ui.TestDatabases.io
import stepcounter.steptracker.pedometer.calorie.ui.logevent.db.LogEventDatabase

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LogEventTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var db: LogEventDatabase

    @Before
    fun openDatabase() {
        db = TestDatabases.install(
            app, LogEventDatabase::class.java, "instance",
            "CREATE TABLE log_event (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT NOT NULL, note TEXT, " +
                "create_time INTEGER NOT NULL)",
        )
    }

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
        awaitMain { list.viewState().value.events.size == 2 }
        assertEquals(listOf("Nap", "Coffee"), list.viewState().value.events.map { it.name })
        assertEquals(listOf(null, "double"), list.viewState().value.events.map { it.note })

        val effects = mutableListOf<TrackerLogEventEffect>()
        GlobalScope.launch(Dispatchers.Unconfined) { list.events().collect { effects += it } }
        list.dispatch(TrackerLogEventIntent.Select(list.viewState().value.events.last()))
        assertEquals(listOf(TrackerLogEventEffect.Share("Coffee")), effects)
    }

    @Test
    fun anEventWithoutANameIsNotSaved() {
        val effects = create("   ", "note")
        Thread.sleep(50)
        awaitMain { true }
        assertEquals(emptyList<CreateEventEffect>(), effects)
        assertEquals(0, io { db.getLogEventDao().getAll() }.size)
    }
}
