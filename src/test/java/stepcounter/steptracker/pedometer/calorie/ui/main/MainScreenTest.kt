package stepcounter.steptracker.pedometer.calorie.ui.main

import achievement2.AchPowerParamsItem
import achievement3.ReachContent
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.core.view.children
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.attrs.ResourceIds
import app.core3.AppContext
import app.dialog2.ComboDialogFragment
import app.core3.getVersionCode
import app.pages.BpRecord
import app.iap2.IapManager as PurchaseCache
import app.pedometer.StepRecordDao
import app.protocol.DaySteps
import app.settings2.PullSettings
import app.share.StepDataRepository
import app.stats.Logger
import app.steps.AppSettings
import app.steps.DateUtils
import app.steps.StepUtils
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import iap.SkuRegistry
import java.io.File
import java.nio.file.Files
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import settings.AppConfig
import stepcounter.steptracker.pedometer.calorie.backup.DriveSyncDataService
import stepcounter.steptracker.pedometer.calorie.bp.db.StepDayDao
import stepcounter.steptracker.pedometer.calorie.bp.ui.BpRecordHistoryActivity
import stepcounter.steptracker.pedometer.calorie.ui.LastTap
import stepcounter.steptracker.pedometer.calorie.ui.MainLooper
import stepcounter.steptracker.pedometer.calorie.ui.ai.TorviMexChatActivity
import stepcounter.steptracker.pedometer.calorie.ui.achievement.AchievementLevelPowerActivity
import stepcounter.steptracker.pedometer.calorie.ui.combo.dialog.ComboPowerDialogActivity
import stepcounter.steptracker.pedometer.calorie.ui.iap.IapActivity
import stepcounter.steptracker.pedometer.calorie.ui.main.dialogs.EditStepDialogActivity
import stepcounter.steptracker.pedometer.calorie.ui.main.dialogs.DurationPickerDialog
import stepcounter.steptracker.pedometer.calorie.ui.main.dialogs.StepPickerDialog
import stepcounter.steptracker.pedometer.calorie.ui.settings.ThemeChangedActivity
import stepcounter.steptracker.pedometer.calorie.ui.smartstep.StageSmartGoalCompletionActivity
import wa.InAppUpdateManager

/**
 * The main screen as the user meets it: today's values on the home tab, the week and month totals of
 * the stored days, the health chat from the home's panel, the step goal picked in the settings tab, the
 * week strip of the tracker tab, the settings entries and the removal of ads, adding steps by hand, the
 * new-record celebration and those of an achievement level, the streak and a smart goal's stage; a
 * signed-in user's backup as the app opens; a downloaded update installed from the settings tab.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w360dp-h640dp-xxhdpi")
class MainScreenTest {
    @get:Rule val compose = createEmptyComposeRule()

    private val context get() = ApplicationProvider.getApplicationContext<Application>()

    // The Play store's update service: its stand-in, with no update unless a test gives one
    private lateinit var store: FakeAppUpdateManager

    @Before
    fun setUp() {
        AppContext.setAppContext(context)
        store = FakeAppUpdateManager(context).also { InAppUpdateManager.manager = it }
        StepDataRepository.getCachedRecords().clear()
        StepUtils.counter = 0 // today's count in memory, as a fresh start has it (the store keeps the tests' days)
        LastTap.reset()
        // A returning user: the first-run tips over the home and tracker tabs were closed before
        runBlocking {
            AppConfig.showedSwitchDateTips.emit(true)
            AppConfig.showMainTrackerTips.emit(false)
        }
    }

    private fun saveToday(steps: Int) {
        StepRecordDao.addStepInfo(context, DaySteps(System.currentTimeMillis()).apply { addSteps(0, steps) })
    }

    // The home page's animations loop for as long as it is shown: the test moves the clock itself
    private fun settle() = compose.mainClock.advanceTimeBy(2_000)

    // A sheet or wheel opened by a click is drawn once its values are loaded (partly on other threads): wait till it shows [node]
    private fun shown(node: SemanticsMatcher) = compose.onNode(node).also {
        compose.waitUntil(60_000) { settle(); compose.onAllNodes(node).fetchSemanticsNodes().isNotEmpty() }
    }

    private fun open(): ActivityScenario<MainNewActivity> {
        compose.mainClock.autoAdvance = false
        return ActivityScenario.launch(MainNewActivity::class.java).also { it.runQueued() }
    }

    // Moves the clock till [done] holds, for up to [seconds] (the other threads are slow on a busy machine)
    private fun settleUntil(seconds: Int = 60, done: () -> Boolean) {
        val until = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < until) { settle(); Thread.sleep(50); if (done()) return }
    }

    // The screen started from the main screen (the celebrations of what was reached may come first), once started
    private fun started(screen: Class<*>, seconds: Int = 60): Intent? {
        val started = mutableListOf<Intent>()
        settleUntil(seconds) { generateSequence { shadowOf(context).nextStartedActivity }.toCollection(started).any { it.component?.className == screen.name } }
        return started.firstOrNull { it.component?.className == screen.name }
    }

    // The screen's events run one after the other, partly on other threads: wait till the queue is empty
    private fun ActivityScenario<MainNewActivity>.runQueued() {
        settleUntil { var queued = true; onActivity { queued = !it.getViewModel().pages.isEmpty }; !queued }
        repeat(2) { settle(); Thread.sleep(100) }
    }

    // The edit dialog's animations never let the Compose rule see it idle, and Robolectric draws no frame to lay it out:
    // the test lays it out and touches the node that shows [text] at its centre, as the screen's touch dispatch does
    // (or in [window], a sheet's over it)
    private fun editStepModel(dialog: ActivityScenario<EditStepDialogActivity>): app.main.ForecastViewModel {
        lateinit var model: app.main.ForecastViewModel
        dialog.onActivity { model = androidx.lifecycle.ViewModelProvider(it)[app.main.ForecastViewModel::class.java] }
        return model
    }

    /** The sheet of type [T] that the dialog screen shows, or null while none is shown. */
    private inline fun <reified T : androidx.fragment.app.DialogFragment> shownSheet(dialog: ActivityScenario<EditStepDialogActivity>): T? {
        var sheet: T? = null
        dialog.onActivity { sheet = it.supportFragmentManager.fragments.filterIsInstance<T>().singleOrNull() }
        return sheet?.takeIf { it.dialog != null }
    }

    /** Opens a picker by its [label], turns the screen, and hands back the window of the [picker] made again. */
    private fun openAndTurn(dialog: ActivityScenario<EditStepDialogActivity>, label: String,
                            picker: () -> androidx.fragment.app.DialogFragment?): android.view.Window {
        dialog.onActivity { tap(it, label) }
        settleUntil { picker() != null }
        dialog.recreate()
        settleUntil { picker() != null }
        settle()
        return picker()!!.dialog!!.window!!
    }

    private fun tap(activity: android.app.Activity, text: String, window: android.view.Window = activity.window) {
        fun root(view: View): ViewRootForTest? = view as? ViewRootForTest ?: (view as? ViewGroup)?.children?.firstNotNullOfOrNull { root(it) }
        val screen = root(window.decorView)!!.apply { measureAndLayoutForTest() }
        val node = screen.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).single { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == text } == true }
        val at = node.boundsInRoot.center
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { action ->
            screen.view.dispatchTouchEvent(MotionEvent.obtain(0L, SystemClock.uptimeMillis(), action, at.x, at.y, 0))
        }
    }

    // The last event taken off the queue may still be loading (the step store is read): wait till the screen holds [done]
    private fun ActivityScenario<MainNewActivity>.awaitScreen(done: (MainNewActivity) -> Boolean) =
        settleUntil { var held = false; onActivity { held = done(it) }; held }

    // A tab's page comes on top once the screen's queue has run the tab's click (a load before it may still be running):
    // a touch before that lands on the page below
    private fun ActivityScenario<MainNewActivity>.tab(label: Int, position: Int) {
        compose.onNodeWithText(context.getString(label)).performClick()
        awaitScreen { it.getViewModel().uiState.value.currentPosition == position }
        settle()
    }

    @Test
    fun homeTabShowsTodaysStepsFromTheStepStore() {
        saveToday(12_345)
        open().use {
            compose.onNodeWithTag("cardSteps", useUnmergedTree = true).assertTextEquals(StepUtils.formatSteps(12_345))
        }
    }

    @Test
    fun stepGoalPickedInTheSettingsTabReachesTheHomeTab() {
        open().use { scenario ->
            scenario.tab(ResourceIds.thirdTabLabel, 2)
            compose.onNodeWithTag(context.getString(app.R.string.p06_setting_step_goal)).performClick().also { settle() }
            shown(hasTestTag(StepUtils.formatSteps(2500))).performClick()
            scenario.runQueued()
            assertEquals(2500, StepUtils.loadSettings())
            scenario.awaitScreen { it.stepGoal == 2500 }
            scenario.onActivity { assertEquals(2500, it.stepGoal) }
        }
    }

    @Test
    fun calorieGoalPickedInTheGoalsSheetIsStoredAndReachesTheHomeTab() {
        open().use { scenario ->
            scenario.tab(ResourceIds.thirdTabLabel, 2)
            compose.onNodeWithTag(context.getString(app.R.string.p06_setting_goals)).performClick().also { settle() }
            // the sheet's clicks are debounced (600 ms): each tap comes a moment after the last
            ShadowSystemClock.advanceBy(Duration.ofMillis(700))
            shown(hasText("300 caloriesUnit")).performClick().also { settle() } // its calorie card
            shown(hasText("350")).performClick().also { settle() } // on the calorie wheel
            shown(hasText("confirm")).performClick().also { settle() }
            shown(hasText("350 caloriesUnit"))
            ShadowSystemClock.advanceBy(Duration.ofMillis(700))
            compose.onNodeWithText("confirmButton").performClick().also { settle() }
            MainLooper.awaitMain { settle(); runBlocking { AppConfig.getCalorieGoalFlow().first() } == 350 } // stored
            compose.onNodeWithText(context.getString(ResourceIds.stepTabLabel)).performClick()
            scenario.runQueued()
            scenario.onActivity { assertEquals(350, it.getViewModel().uiState.value.homeState.calorieGoal) }
        }
    }

    @Test
    fun trackerTabShowsThisWeeksBloodPressureAndLeadsToItsScreens() {
        runBlocking { StepDayDao.saveRecord(BpRecord(time = System.currentTimeMillis(), systolic = 121, diastolic = 79)) }
        open().use { scenario ->
            scenario.tab(ResourceIds.secondTabLabel, 1)
            shown(hasText("121/79"))
            compose.onAllNodesWithTag(context.getString(app.R.string.p06_tracker_blood_pressure)).onFirst().performClick().also { settle() }
            assertNotNull(started(BpRecordHistoryActivity::class.java))
        }
    }

    @Test
    fun settingsEntryOpensItsScreen() {
        open().use { scenario ->
            scenario.tab(ResourceIds.thirdTabLabel, 2)
            compose.onNodeWithTag(context.getString(app.R.string.p06_setting_theme)).performClick().also { settle() }
            assertNotNull(started(ThemeChangedActivity::class.java))
        }
    }

    @Test
    fun anUnpaidUserIsOfferedTheRemovalOfAdsInTheSettingsTab() {
        open().use {
            compose.onNodeWithText(context.getString(ResourceIds.thirdTabLabel)).performClick().also { settle() }
            // below the screen's height: clicked through its semantics
            compose.onNodeWithTag(context.getString(app.R.string.p06_setting_remove_ads)).performSemanticsAction(SemanticsActions.OnClick).also { settle() }
            assertNotNull(started(IapActivity::class.java))
        }
    }

    @Test
    fun stepsAddedByHandForAPastHourAreSavedByConfirmNotByCancel() {
        StepRecordDao.addStepInfo(context, DaySteps(System.currentTimeMillis()).apply { addSteps(1, 1000) }) // in the second hour
        val edit = open().use {
            compose.onNodeWithTag("editSteps").performClick().also { settle() }
            started(EditStepDialogActivity::class.java)!!
        }
        // 1500 steps for the first hour of the day, then the dialog's button; it closes once done
        fun enter(button: Int) = ActivityScenario.launch<EditStepDialogActivity>(edit).use { dialog ->
            lateinit var screen: EditStepDialogActivity
            dialog.onActivity {
                screen = it
                val model = androidx.lifecycle.ViewModelProvider(it)[app.main.ForecastViewModel::class.java]
                model.handleEvent(app.main.EditStepEvent.TimeChanged(0))
                model.handleEvent(app.main.EditStepEvent.StepChanged(1500))
            }
            settle()
            dialog.onActivity { tap(it, context.getString(button)) }
            MainLooper.awaitMain { compose.mainClock.advanceTimeBy(50); screen.isFinishing }
        }
        enter(resources.R.string.cancel)
        assertEquals(1000, StepRecordDao.getStepByDate(context, DateUtils.todayKey())!!.steps)
        enter(resources.R.string.confirm)
        assertEquals(2500, StepRecordDao.getStepByDate(context, DateUtils.todayKey())!!.steps)
    }

    @Test
    fun theHourPickerHandsOnThePickAfterTheScreenTurns() {
        compose.mainClock.autoAdvance = false
        ActivityScenario.launch(EditStepDialogActivity::class.java).use { dialog ->
            fun model() = editStepModel(dialog)
            settleUntil { model().state.value.timeString.isNotEmpty() } // the dialog has loaded today and this hour
            model().handleEvent(app.main.EditStepEvent.DateChanged(System.currentTimeMillis() - 86_400_000L)) // yesterday: 24 hours
            model().handleEvent(app.main.EditStepEvent.TimeChanged(20))
            settle()
            fun picker() = shownSheet<StepPickerDialog>(dialog)
            // the hour picker is opened and the screen turns; then the hour after 20:00 (in view) is picked and
            // confirmed, a tap each 700 ms (taps are debounced)
            val window = openAndTurn(dialog, context.getString(resources.R.string.time_label)) { picker() }
            ShadowSystemClock.advanceBy(Duration.ofMillis(700))
            val next = "${app.steps.TimeFormatter.formatDuration(21 * 60)} - ${app.steps.TimeFormatter.formatDuration(22 * 60)}"
            dialog.onActivity { tap(it, next, window) }
            settle()
            ShadowSystemClock.advanceBy(Duration.ofMillis(700))
            dialog.onActivity { tap(it, context.getString(ResourceIds.confirmLabel), window) }
            settleUntil(10) { picker() == null }
            assertNull(picker())
            assertEquals(21, model().state.value.selectedHour)
        }
    }

    @Test
    fun theDatePickerHandsOnThePickAfterTheScreenTurns() {
        compose.mainClock.autoAdvance = false
        ActivityScenario.launch(EditStepDialogActivity::class.java).use { dialog ->
            fun model() = editStepModel(dialog)
            settleUntil { model().state.value.timeString.isNotEmpty() }
            val day = java.util.Calendar.getInstance().apply { add(java.util.Calendar.MONTH, -1); set(java.util.Calendar.DAY_OF_MONTH, 28) }
            model().handleEvent(app.main.EditStepEvent.DateChanged(day.timeInMillis)) // the 28th of last month
            settle()
            fun picker() = shownSheet<DurationPickerDialog>(dialog)
            // the date picker is opened and the screen turns; then the 27th (in view) is picked and confirmed
            val window = openAndTurn(dialog, context.getString(resources.R.string.date_label)) { picker() }
            dialog.onActivity { tap(it, "27", window) }
            settle()
            dialog.onActivity { tap(it, context.getString(app.R.string.confirm), window) }
            settleUntil(10) { picker() == null }
            assertNull(picker())
            val picked = java.util.Calendar.getInstance().apply { timeInMillis = model().state.value.selectedDateTimestamp }
            assertEquals(listOf(day[java.util.Calendar.YEAR], day[java.util.Calendar.MONTH], 27),
                listOf(picked[java.util.Calendar.YEAR], picked[java.util.Calendar.MONTH], picked[java.util.Calendar.DAY_OF_MONTH]))
        }
    }

    @Test
    fun weekAndMonthTotalTheStoredDays() {
        listOf(3 to 3000, 2 to 2500, 1 to 2700, 0 to 1800).forEach { (daysAgo, steps) ->
            StepRecordDao.addStepInfo(context, DaySteps(System.currentTimeMillis() - daysAgo * 86_400_000L).apply { addSteps(0, steps) })
        }
        open().use { scenario ->
            scenario.awaitScreen { it.getViewModel().uiState.value.homeState.monthHomeData.previousXStepValue > 1800 }
            scenario.onActivity {
                val home = it.getViewModel().uiState.value.homeState
                assertEquals(10_000, home.weekHomeData.previousXStepValue)
                assertEquals(10_000, home.monthHomeData.previousXStepValue)
            }
        }
    }

    @Test
    fun dayPageShowsTodaysTimeAndCaloriesAndTheWeeksStartOnTheStoredFirstDay() {
        AppConfig.writeIntData("key_first_of_week", 1, true) // Monday, as the first-day sheet stores it
        StepRecordDao.addStepInfo(context, DaySteps(System.currentTimeMillis()).apply { setSteps(2500); setSeconds(2100); setCalories(136.3); recordCurrentHour() })
        try {
            open().use { scenario ->
                scenario.awaitScreen { it.getViewModel().uiState.value.homeState.todayHomeData.otherData.currentDayTimeMs > 0 }.also { settle() }
                compose.onNodeWithTag("cardTime", useUnmergedTree = true).assertTextEquals(app.steps.TimeFormatter.formatDuration(35)) // 2,100 s is 35 minutes
                compose.onNodeWithTag("cardCalories", useUnmergedTree = true).assertTextEquals(app.main.WeatherChartLoader.formatOneDecimal(136.3f))
                scenario.onActivity {
                    // the last week page is the week that holds today, from a Monday
                    val week = it.getViewModel().uiState.value.homeState.weekPageList.last().otherData
                    assertEquals(java.util.Calendar.MONDAY, calendar.CalendarDateUtils.dayOfWeek(week.startTime))
                    assertTrue(System.currentTimeMillis() in week.startTime..calendar.CalendarDateUtils.endOfDay(week.endTime))
                }
            }
        } finally {
            AppConfig.writeIntData("key_first_of_week", 0, true)
        }
    }

    @Test
    fun theHomesAiPanelOpensTheHealthChat() {
        open().use {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the panel drops taps within 600 ms of the clock's start
            compose.onNodeWithText(context.getString(app.R.string.ai_doctor_describe)).performClick().also { settle() }
            assertNotNull(started(TorviMexChatActivity::class.java))
        }
    }

    @Test
    fun bestDayIsCelebratedOnce() {
        // A user for a month: a best day counts only after the first week of use
        AppConfig.writeLongData("key_first_date", calendar.CalendarDateUtils.toDateKey(System.currentTimeMillis() - 30 * 86_400_000L), false)
        StepRecordDao.addStepInfo(context, DaySteps(System.currentTimeMillis() - 86_400_000L).apply { addSteps(8, 7000) })
        saveToday(9000)
        open().use { assertNotNull(started(NewRecordActivity::class.java)) }
        open().use { assertNull(started(NewRecordActivity::class.java, 5)) }
    }

    @Test
    fun aReachedAchievementLevelOpensItsCelebration() {
        // Today's steps as the counting keeps them reach the 14k daily level; the reach check stores it
        saveToday(15_000)
        StepUtils.counter = 15_000
        Logger.callFunction(context)
        MainLooper.awaitMain { runBlocking { ReachContent.getInstanceAt(context, 1)!!.getReachTime("_sc_notify") } > 0 }
        open().use {
            val celebration = started(AchievementLevelPowerActivity::class.java)!!
            assertTrue(AchPowerParamsItem(1, 3) in celebration.getParcelableArrayListExtra<AchPowerParamsItem>(AchievementLevelPowerActivity.KEY_PRIMARY)!!)
        }
    }

    @Test
    fun theGoalPanelShowsTheStreakOfTheStoredGoalDaysAndOpensTheStreakSheetOnIt() {
        StepUtils.saveStepGoal(context, 6000)
        listOf(3 to 7200, 2 to 8100, 1 to 6500).forEach { (daysAgo, steps) ->
            val time = calendar.CalendarDateUtils.addDays(System.currentTimeMillis(), -daysAgo)
            StepRecordDao.addStepInfo(context, DaySteps(time).apply { addSteps(0, steps); setStepGoal(6000, 0L) })
        }
        open().use { scenario ->
            ShadowSystemClock.advanceBy(Duration.ofMillis(700)) // the panel drops taps within 600 ms of the last
            shown(hasText("3")).performClick()
            scenario.awaitScreen { it.supportFragmentManager.fragments.any { f -> f is ComboDialogFragment } }
            // the sheet's level, under its key's name (the hidden key is blank)
            scenario.onActivity { assertEquals(3, it.supportFragmentManager.fragments.filterIsInstance<ComboDialogFragment>().single().requireArguments().getInt("KEY_INDEX")) }
        }
    }

    @Test
    fun reachingTodaysGoalOpensTheStreakCelebration() {
        saveToday(7000)
        open().use { assertNotNull(started(ComboPowerDialogActivity::class.java)) }
    }

    @Test
    fun aSmartGoalStageReachedOpensItsCompletionPage() {
        // A premium user's smart goal (as SmartGoalStageTest): yesterday's stage reached, today's steps reach the next one
        SkuRegistry.addSubsSkus("pedometer_premium")
        PurchaseCache.addPurchase("pedometer_premium", 1_000L, "token", "order")
        StepUtils.saveStepGoal(context, 6000)
        runBlocking {
            PullSettings.pullEnabled.emit(true)
            PullSettings.pullTimeoutMs.emit(8000)
            PullSettings.pullNextRunMs.emit(DateUtils.toDateKeyFromMillis(calendar.CalendarDateUtils.addDays(System.currentTimeMillis(), -1)))
            StepUtils.counter = 7000
            StepDataRepository.getInstance().recordStep(context, 7000, 3600, 0.0, 0.0, false, null)
        }
        try {
            open().use { assertNotNull(started(StageSmartGoalCompletionActivity::class.java)) }
        } finally {
            PurchaseCache.removePurchase("pedometer_premium")
        }
    }

    @Test
    fun aDownloadedUpdateShowsTheUpgradeEntryAndThePanelsInstallCompletesIt() {
        // The store holds a newer version, downloaded in the background (its flexible flow, which nothing in the app starts)
        store.setUpdateAvailable(context.getVersionCode() + 1)
        store.startUpdateFlow(store.appUpdateInfo.result, Robolectric.buildActivity(android.app.Activity::class.java).get(), AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE))
        store.userAcceptsUpdate(); store.downloadStarts(); store.downloadCompletes()
        open().use { scenario ->
            scenario.awaitScreen { it.getViewModel().uiState.value.settingsState.showUpgradeDot }
            scenario.tab(ResourceIds.thirdTabLabel, 2)
            // below the screen's height: clicked through its semantics
            compose.onNodeWithTag(context.getString(app.R.string.p06_setting_upgrade)).performSemanticsAction(SemanticsActions.OnClick).also { settle() }
            shown(hasText(context.getString(app.R.string.upgradeInstall))).performSemanticsAction(SemanticsActions.OnClick)
            settleUntil { store.isInstallSplashScreenVisible }
            assertEquals(InstallStatus.INSTALLING, store.appUpdateInfo.result.installStatus())
        }
    }

    @Test
    fun signedInUsersStepsAreBackedUpToTheAccountAsTheAppOpens() {
        // The sign-in and storage stand-ins keep the user and the bucket in the temporary folder
        System.setProperty("robolectric.bindRealServices", "true") // Firebase sessions' service, as AppStartTest
        val folder = Files.createTempDirectory("account").toFile().also { System.setProperty("java.io.tmpdir", it.path) }
        val claims = Base64.encodeToString("{\"sub\":\"walker\",\"email\":\"walker@example.com\"}".toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("h.$claims.s", null)).result
        saveToday(1234)
        try {
            open().use {
                val sync = generateSequence { shadowOf(context).nextStartedService }.first { it.component?.className == DriveSyncDataService::class.java.name }
                val service = Robolectric.buildService(DriveSyncDataService::class.java, sync).create().startCommand(0, 1)
                repeat(1200) { if (AppSettings.getLastBackupTime() == 0L) { repeat(20) { shadowOf(Looper.getMainLooper()).runOneTask() }; Thread.sleep(50) } } // a minute
                // Its stop broadcast and its own receiver share one blank hidden action: the test ends the service
                service.destroy()
            }
            assertTrue(AppSettings.getLastBackupTime() > 0)
            assertTrue(File(folder, "firebase-storage-standin/walker").length() > 0)
        } finally {
            FirebaseAuth.getInstance().signOut()
            System.clearProperty("robolectric.bindRealServices")
        }
    }
}
