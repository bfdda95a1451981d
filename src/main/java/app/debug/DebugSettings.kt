/*
 * Builds a debug screen in Compose: a NavHost whose start page is a scrolling list of entries.
 * Each entry either navigates to another debug page by route, sends a DebugEvent to the caller's
 * listener, or runs a local action such as showing toasts, checking Google Play Services,
 * restoring a backup from the cache folder or writing logs. The list keeps its own remembered
 * Compose state (picker date, Play Services result, checkbox values) and passes it to small
 * private helpers that read or write it. Checkbox states are seeded from AppSettings and written
 * back on every toggle. The number editors only report events and show what the caller supplies
 * through DebugState.
 */
package app.debug

import android.app.Activity
import android.content.Context
import android.util.Log
import android.widget.DatePicker
import android.widget.Toast

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.core.app.NotificationManagerCompat
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

import com.google.android.gms.common.GoogleApiAvailability

import app.ui.binding.DatePickerBinding
import app.debug.DebugFlags
import events.SharedEvents
import app.util2.IntentBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.stats.Logger
import res.R
import app.settings3.AppSettings
import app.settings3.DebugState
import app.breath.WidthSpacer
import app.toast.ToastHelper
import app.toast.SystemToastConfig
import app.steps.FileUtils
import app.steps.SettingsLauncher
import app.steps.StepUtils
import java.io.File
import java.util.Calendar

import stepcounter.steptracker.pedometer.calorie.backup.BackupData
import stepcounter.steptracker.pedometer.calorie.ui.debug.DebugEvent
import stepcounter.steptracker.pedometer.calorie.ui.settings.FeedbackStarActivity

// The routes of the debug pages: hidden, blank in this build; each falls back on its own name.
private val DEBUG_LIST: String = "".ifEmpty { ::DEBUG_LIST.name }
private val REMINDER_BUTTONS: String = "".ifEmpty { ::REMINDER_BUTTONS.name }
private val PAYWALL_CONTENT: String = "".ifEmpty { ::PAYWALL_CONTENT.name }
private val COMBO_SCREEN: String = "".ifEmpty { ::COMBO_SCREEN.name }
private val SMART_GOAL_MENU: String = "".ifEmpty { ::SMART_GOAL_MENU.name }
private val DAY_STRIP: String = "".ifEmpty { ::DAY_STRIP.name }
private val DEBUG_SPLASH: String = "".ifEmpty { ::DEBUG_SPLASH.name }
private val INPUT_SCREEN: String = "".ifEmpty { ::INPUT_SCREEN.name }
private val LINK_SECTION: String = "".ifEmpty { ::LINK_SECTION.name }
private val SWITCH_SETTINGS: String = "".ifEmpty { ::SWITCH_SETTINGS.name }
private val HEART_RATE_CONTENT: String = "".ifEmpty { ::HEART_RATE_CONTENT.name }
private val PAGE_NAV_HOST: String = "".ifEmpty { ::PAGE_NAV_HOST.name }
private val DEBUG_DIALOGS: String = "".ifEmpty { ::DEBUG_DIALOGS.name }

/**
 * The debug screen as DebugActivity shows it: the entry list and the debug pages of the build that its
 * entries navigate to (the first commit's ComposableSingletons destinations and the pages that take the
 * screen's controller or events).
 */
@Composable
fun DebugScreen(state: DebugState, eventListener: (DebugEvent) -> Unit) {
    // The controller is remembered so its back stack survives recomposition, and it is passed to
    // the pages that navigate on their own.
    val navController = rememberNavController()
    // Destinations are matched by route string, so every constant must differ from the others. The
    // entry list is the start page, and the other pages are reached through navController.navigate
    // calls made from it.
    NavHost(navController, startDestination = DEBUG_LIST) {
        composable(DEBUG_LIST) { DebugScreen(state, eventListener, navController) }
        composable(REMINDER_BUTTONS) { ReminderButtons() }
        composable(PAYWALL_CONTENT) { PaywallContent() }
        composable(COMBO_SCREEN) { ComboScreen() }
        composable(SMART_GOAL_MENU) { SmartGoalMenu() }
        composable(DAY_STRIP) { DayStrip() }
        composable(DEBUG_SPLASH) { DebugSplashScreen.DebugSplash(navController) }
        composable(INPUT_SCREEN) { InputScreen(navController) }
        composable(LINK_SECTION) { LinkSection(navController) }
        // The callback's argument is cast to DebugEvent before it is forwarded; a value of any
        // other type throws ClassCastException here.
        composable(SWITCH_SETTINGS) { SwitchSettings { eventListener(it as DebugEvent) } }
        composable(HEART_RATE_CONTENT) { HeartRateContent() }
        composable(PAGE_NAV_HOST) { PageNavHost(navController) }
        composable(DEBUG_DIALOGS) { DebugScreen(eventListener) }
    }
}

/**
 * Debug screen: a date picker and hour/step editors that report [DebugEvent]s,
 * navigation shortcuts, test actions and switches bound to [AppSettings].
 */
@Composable
fun DebugScreen(
    state: DebugState,
    eventListener: (DebugEvent) -> Unit,
    navController: NavHostController
) {
    val context = LocalContext.current
    // A fresh Calendar is read on every composition, but only the first read seeds the remembered
    // states below. Later recompositions therefore keep the picked date rather than resetting it
    // to today.
    val calendar = Calendar.getInstance()

    // Held as remembered state so the picker's selection survives recomposition; the month is
    // zero-based, as DatePicker uses it.
    var year = remember { mutableIntStateOf(calendar[Calendar.YEAR]) }
    var monthValue = remember { mutableIntStateOf(calendar[Calendar.MONTH]) }
    var day = remember { mutableIntStateOf(calendar[Calendar.DAY_OF_MONTH]) }

    val coroutineScope = rememberCoroutineScope()

    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
    ) {
        // The update block reads the three date states, so Compose reruns it whenever
        // onDateChanged writes them, re-initialising the picker with the stored date and a new
        // listener.
        AndroidViewBinding(
            factory = DatePickerBinding::inflate,
            modifier = Modifier.background(Color.Black),
            update = {
                onDatePickerInit(year, monthValue, day, eventListener, this)
            }
        )

        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("")

            // Shows the value from the caller's DebugState rather than local text, so the field
            // changes only once the listener's event leads to new state.
            TextField(
                value = state.editStepHour.toString(),
                onValueChange = { newValue -> onHourInput(eventListener, newValue) },
                modifier = Modifier.width(80.dp),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )

            WidthSpacer(10.dp)

            Text("")

            TextField(
                value = state.editStep.toString(),
                onValueChange = { newValue -> onStepGoalInput(eventListener, newValue) },
                modifier = Modifier.width(100.dp),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )
        }

        // Entries that take only the listener just report an event; what happens next is decided
        // by the listener.
        ClickableText(text = "") { openAdDebug(eventListener) }

        ClickableText(text = "") { openNotificationDebug(eventListener) }

        ClickableText(text = "") { navController.navigate(REMINDER_BUTTONS) }

        ClickableText(text = "") { navController.navigate(PAYWALL_CONTENT) }

        ClickableText(text = "") { navController.navigate(COMBO_SCREEN) }

        ClickableText(text = "") { navController.navigate(SMART_GOAL_MENU) }

        ClickableText(text = "") { navController.navigate(DAY_STRIP) }

        ClickableText(text = "") { navController.navigate(DEBUG_SPLASH) }

        // Google Play Services availability code, refreshed on first composition and on click
        val playServicesStatus = remember { mutableIntStateOf(0) }
        // Keyed on Unit, so the check runs once when the list enters composition; the entry below
        // reruns it on each click.
        LaunchedEffect(Unit) {
            checkPlayServices(context, playServicesStatus)
        }

        // The label reads the state, so it recomposes with the latest status code after every
        // check.
        ClickableText(text = "" + getPlayServicesStatus(playServicesStatus)) {
            checkPlayServices(context, playServicesStatus)
        }

        ClickableText(text = "") { openFeedback(context) }

        ClickableText(text = "") { navController.navigate(INPUT_SCREEN) }

        ClickableText(text = "") { clearAppCache(context) }

        ClickableText(text = "") { navController.navigate(LINK_SECTION) }

        ClickableText(text = "") { navController.navigate(SWITCH_SETTINGS) }

        ClickableText(text = "") { navController.navigate(HEART_RATE_CONTENT) }

        ClickableText(text = "") { openCrashDebug(eventListener) }

        ClickableText(text = "") { navController.navigate(PAGE_NAV_HOST) }

        ClickableText(text = "") { navController.navigate(DEBUG_DIALOGS) }

        ClickableText(text = "") { navController.navigate("") }

        ClickableText(text = "") { openOtherDebug(eventListener) }

        ClickableText(text = "") { showDelayedDialog(context) }

        ClickableText(text = "") { showDialogShort(context) }

        ClickableText(text = "") { showDialogPositive(context) }

        ClickableText(text = "") { openVersionDebug(eventListener) }

        ClickableText(text = "") { exportDatabase(context, coroutineScope) }

        // Each of these states is read from AppSettings only on first composition. Changes made
        // elsewhere to the same settings are not picked up while this list stays composed.
        val sensorEnabled = remember { mutableStateOf(AppSettings.instance.getLocked()) }
        val notificationsEnabled = remember { mutableStateOf(AppSettings.instance.getLargeText()) }
        val debugMode = remember { mutableStateOf(AppSettings.instance.getCompactView()) }

        LabeledCheckbox(
            label = "",
            checked = debugMode.value,
            onCheckedChange = { newValue -> onDebugModeChanged(debugMode, newValue) })

        LabeledCheckbox(
            label = "",
            checked = sensorEnabled.value,
            onCheckedChange = { newValue -> onStepSensorChanged(sensorEnabled, newValue) })

        LabeledCheckbox(
            label = "",
            checked = notificationsEnabled.value,
            onCheckedChange = { newValue -> onNotificationChanged(notificationsEnabled, newValue) })

        ClickableText(text = "") { openStepDebug(eventListener) }

        ClickableText(text = "") { openCalorieDebug(eventListener) }

        // The entry is composed only when DebugFlags.isEnabled() returns true at composition time.
        if (DebugFlags.isEnabled()) {
            ClickableText(text = "") { initDebugTools(context) }
        }

        ClickableText(text = "") { openDistanceDebug(eventListener) }

        ClickableText(text = "") { openSleepDebug(eventListener) }

        ClickableText(text = "") { initAdsDebug(coroutineScope) }

        val enabled = remember { mutableStateOf(AppSettings.instance.getHapticFeedback()) }

        LabeledCheckbox(
            label = "",
            checked = enabled.value,
            onCheckedChange = { newValue ->
                enabled.value = newValue
                onShowHintsChanged(coroutineScope, context, newValue)
            })

        ClickableText(text = "") { generateLargeLog(coroutineScope) }
    }
}

/**
 * Builds a list of 1001 lines (0..1000 inclusive), then logs the whole list's toString 1001 times,
 * so each log call gets one long string holding every line. All of it runs on the IO dispatcher,
 * off the UI thread.
 */
private fun generateLargeLog(coroutineScope: CoroutineScope) {
    coroutineScope.launch(Dispatchers.IO) {
        val stringWriter = ArrayList<String>()
        val knownToString = ""
        for (i in 0..1000) {
            stringWriter.add("$knownToString $i")
        }
        for (i in 0..1000) {
            Logger.log(stringWriter.toString())
        }
    }
}

/**
 * Reads a backup file from the cache folder and restores it through BackupData on the IO
 * dispatcher. It switches to Main for the toast, because a Toast needs a Looper thread. If the
 * file is missing, only a toast is shown, on the calling thread.
 */
private fun exportDatabase(
    context: Context,
    coroutineScope: CoroutineScope
) {
    val backupFile = File(FileUtils.getCachePath(context), "")

    if (backupFile.exists()) {

        coroutineScope.launch(Dispatchers.IO) {
            val backupData = BackupData.readFromFile(context, backupFile.absolutePath)
            BackupData.restoreBackup(context, backupData)
            withContext(Dispatchers.Main) {
                Toast.makeText(context, "", Toast.LENGTH_SHORT).show()
            }
        }
    } else {
        Toast.makeText(context, "", Toast.LENGTH_SHORT).show()
    }
}

private fun onDatePickerInit(
    year: MutableIntState,
    monthValue: MutableIntState,
    day: MutableIntState,
    eventListener: (DebugEvent) -> Unit,
    it: DatePickerBinding
) {
    // DatePicker.init sets the shown date and installs the change listener in one call, so each
    // rerun of the update block replaces the previous listener.
    it.datePicker.init(getPickerYear(year), getPickerMonth(monthValue), getPickerDay(day)) { v, i, i2, i3 ->
        onDateChanged(eventListener, year, monthValue, day, v, i, i2, i3)
    }
}

/**
 * Stores the picked parts first and then reads them back, so the event always matches the
 * remembered state. The encoding is year*10000 + (month+1)*100 + day; for example month index 0
 * and day 9 add 1*100 + 9 = 109 to year*10000.
 */
private fun onDateChanged(
    eventListener: (DebugEvent) -> Unit,
    year: MutableIntState,
    monthValue: MutableIntState,
    day: MutableIntState,
    v: DatePicker?,
    i: Int,
    i2: Int,
    i3: Int
) {
    setPickerYear(year, i)
    setPickerMonth(monthValue, i2)
    setPickerDay(day, i3)
    // Encoded as yyyyMMdd; DatePicker months are zero-based
    val value =
        (getPickerYear(year) * 10000 + (getPickerMonth(monthValue) + 1) * 100 + getPickerDay(day)).toLong()
    eventListener(DebugEvent.EditStepDateChanged(value))
}

/**
 * Thin accessors over the remembered date states; the picker code reads and writes the date only
 * through them.
 */
private fun getPickerYear(year: MutableIntState) = year.intValue
private fun getPickerDay(day: MutableIntState) = day.intValue
private fun getPickerMonth(monthValue: MutableIntState) =
    monthValue.intValue
private fun setPickerDay(day: MutableIntState, dayOfMonth: Int) {
    day.intValue = dayOfMonth
}
private fun setPickerMonth(monthValue: MutableIntState, month: Int) {
    monthValue.intValue = month
}
private fun setPickerYear(year: MutableIntState, year1: Int) {
    year.intValue = year1
}

/**
 * Text that does not parse as an Int becomes an empty string: empty input, mixed text and digits
 * too large for Int all do. A parsed value above 23 is also sent as empty, so "7" is sent as "7",
 * while "24" and "7a" are sent as "".
 */
private fun onHourInput(eventListener: (DebugEvent) -> Unit, newValue: String) {
    val cleaned = if (newValue.toIntOrNull() == null) "" else newValue
    val value =
        if ((cleaned.toIntOrNull() ?: 0) > 23) "" else cleaned
    eventListener(DebugEvent.EditStepHourChanged(value))
}

/**
 * Same filtering as onHourInput, but with a ceiling of 49999: "49999" passes unchanged, "50000"
 * and "5k" become "".
 */
private fun onStepGoalInput(eventListener: (DebugEvent) -> Unit, newValue: String) {
    val cleaned = if (newValue.toIntOrNull() == null) "" else newValue
    val value =
        if ((cleaned.toIntOrNull() ?: 0) > 49999) "" else cleaned
    eventListener(DebugEvent.EditStepChanged(value))
}

/**
 * Like the other helpers that take only the listener, this forwards one fixed DebugEvent and does
 * nothing else.
 */
private fun openStepDebug(eventListener: (DebugEvent) -> Unit) {
    eventListener(DebugEvent.SimpleEventW)
}

private fun openCalorieDebug(eventListener: (DebugEvent) -> Unit) {
    eventListener(DebugEvent.SimpleEventU)
}

private fun openAdDebug(eventListener: (DebugEvent) -> Unit) {
    eventListener(DebugEvent.SimpleEventA)
}

private fun openNotificationDebug(eventListener: (DebugEvent) -> Unit) {
    eventListener(DebugEvent.SimpleEventB)
}

/**
 * Delegates to DebugFlags.open with the composition's context.
 */
private fun initDebugTools(context: Context) {
    DebugFlags.open(context)
}

private fun openDistanceDebug(eventListener: (DebugEvent) -> Unit) {
    eventListener(DebugEvent.SimpleEventR)
}

private fun openSleepDebug(eventListener: (DebugEvent) -> Unit) {
    eventListener(DebugEvent.SimpleEventS)
}

/**
 * Emits 0 into the shared count flow from the composition scope, so a pending emit is cancelled if
 * the screen leaves composition first.
 */
private fun initAdsDebug(coroutineScope: CoroutineScope) {
    coroutineScope.launch {
        SharedEvents.instance.getCountFlow().emit(0)
    }
}

private fun getPlayServicesStatus(playServicesStatus: MutableIntState) = playServicesStatus.intValue

private fun setPlayServicesStatus(
    playServicesStatus: MutableIntState,
    newValue: Int
) {
    playServicesStatus.intValue = newValue
}

/**
 * Queries availability with the application context and stores the returned status code in the
 * state, which recomposes the entry's label.
 */
private fun checkPlayServices(
    context: Context,
    playServicesStatus: MutableIntState
) {
    val apiAvailability = GoogleApiAvailability.getInstance()
    val result = apiAvailability.isGooglePlayServicesAvailable(context.applicationContext)
    setPlayServicesStatus(playServicesStatus, result)
}

/**
 * Starts the feedback activity only when the composition's context is an Activity; with any other
 * context the click does nothing.
 */
private fun openFeedback(context: Context) {
    if (context is Activity) {
        val intent = IntentBuilder.createIntent(context, FeedbackStarActivity::class.java)
        context.startActivity(intent)
    }
}

private fun openOtherDebug(eventListener: (DebugEvent) -> Unit) {
    eventListener(DebugEvent.SimpleEventJ)
}

/**
 * Logs whether notifications are enabled, only when StepUtils logging is on, and then opens the
 * app's system settings page through SettingsLauncher.
 */
private fun clearAppCache(context: Context) {
    if (StepUtils.isLogEnabled()) {
        Log.d(
            "",
            "" + NotificationManagerCompat.from(context).areNotificationsEnabled() + " "
        )
    }
    SettingsLauncher.openAppSettings(context)
}

private fun openCrashDebug(eventListener: (DebugEvent) -> Unit) {
    eventListener(DebugEvent.SimpleEventK)
}

private fun openVersionDebug(eventListener: (DebugEvent) -> Unit) {
    eventListener(DebugEvent.SimpleEventV)
}

/**
 * Requests the toast, then sleeps the calling thread for 5000 ms; any exception from the sleep,
 * interruption included, is ignored.
 */
private fun showDelayedDialog(context: Context) {
    ToastHelper.show(
        context,
        SystemToastConfig(msg = context.getString(R.string.cancel))
    )

    try {
        Thread.sleep(5000)
    } catch (_: Exception) {

    }
}

private fun showDialogShort(context: Context) {
    ToastHelper.show(
        context,
        SystemToastConfig(msg = context.getString(R.string.cancel))
    )
}

/**
 * Same toast as showDialogShort, but with isBigMargin set.
 */
private fun showDialogPositive(context: Context) {
    ToastHelper.show(
        context,
        SystemToastConfig(isBigMargin = true, msg = context.getString(R.string.cancel))
    )
}

/**
 * Each checkbox handler updates the local state first, so the box redraws, then stores the value
 * through the matching AppSettings setter.
 */
private fun onDebugModeChanged(debugMode: MutableState<Boolean>, newValue: Boolean) {
    debugMode.value = newValue
    AppSettings.instance.setCompactView(newValue)
}

private fun onStepSensorChanged(sensorEnabled: MutableState<Boolean>, newValue: Boolean) {
    sensorEnabled.value = newValue
    AppSettings.instance.setLocked(newValue)
}

private fun onNotificationChanged(notificationsEnabled: MutableState<Boolean>, newValue: Boolean) {
    notificationsEnabled.value = newValue
    AppSettings.instance.setLargeText(newValue)
}

/**
 * Stores the value through StepUtils in a coroutine of the composition scope; the caller has
 * already updated the checkbox state before this runs.
 */
private fun onShowHintsChanged(
    coroutineScope: CoroutineScope,
    context: Context,
    newValue: Boolean
) {
    coroutineScope.launch {
        StepUtils.setHapticFeedback(context, newValue)
    }
}
