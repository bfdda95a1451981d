/*
 * Renders three checkboxes for dark mode, notifications and auto-save, each backed by a remembered
 * MutableState seeded once from the matching AppSettings getter. Small read helpers return the
 * state values during composition. Each change runs an apply helper that writes the local state
 * and then calls the matching AppSettings setter. The numbers in the helper names do not follow
 * checkbox order: applySecondFlag sets dark mode, applyFourthFlag sets notifications and
 * applyFirstFlag sets auto-save.
 */
package app.debug

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import app.attrs.StringDecoder
import app.settings3.AppSettings
import analytics.device.DeviceInfo

/**
 * Switch settings section with reactive state updates.
 */
@Composable
fun SwitchSettings(onEvent: (Any) -> Unit) {
    val context = LocalContext.current

    Column {
        // Dark mode toggle
        val darkModeState = remember { mutableStateOf(AppSettings.instance.getDarkMode()) }
        // Reading the state here subscribes this composable to it, so a later write triggers
        // recomposition.
        val darkMode = readFirstFlag(darkModeState)
        LabeledCheckbox(
            label = StringDecoder.decode("", ""),
            checked = darkMode,
            onCheckedChange = { applySecondFlag(darkModeState, it) }
        )

        // Notifications toggle
        val notificationsState = remember { mutableStateOf(AppSettings.instance.getNotifications()) }
        val notifications = readSecondFlag(notificationsState)
        LabeledCheckbox(
            label = StringDecoder.decode("", ""),
            checked = notifications,
            onCheckedChange = { applyFourthFlag(notificationsState, it) }
        )

        // Auto-save toggle
        val autoSaveState = remember { mutableStateOf(AppSettings.instance.getAutoSave()) }
        val autoSave = readThirdFlag(autoSaveState)
        LabeledCheckbox(
            label = StringDecoder.decode("", ""),
            checked = autoSave,
            onCheckedChange = { applyFirstFlag(autoSaveState, it) }
        )

        // Column is inline, so this call belongs to the same recomposition scope as the state
        // reads above. It runs again after every checkbox change.
        DeviceInfo.refresh()
    }
}

private fun readFirstFlag(firstFlag: MutableState<Boolean>): Boolean = firstFlag.value

private fun readThirdFlag(thirdFlag: MutableState<Boolean>): Boolean = thirdFlag.value

private fun writeFirstFlag(firstFlag: MutableState<Boolean>, enabled: Boolean) {
    firstFlag.value = enabled
}

/**
 * For example, unticking auto-save passes false. The state flips, so the checkbox recomposes
 * unchecked, and then setAutoSave(false) stores the value.
 */
private fun applyFirstFlag(firstFlag: MutableState<Boolean>, enabled: Boolean) {
    writeFirstFlag(firstFlag, enabled)
    AppSettings.instance.setAutoSave(enabled)
}

private fun writeSecondFlag(secondFlag: MutableState<Boolean>, enabled: Boolean) {
    secondFlag.value = enabled
}

/**
 * Follows the same order as applyFirstFlag: the state is written first, then setDarkMode stores
 * the value.
 */
private fun applySecondFlag(secondFlag: MutableState<Boolean>, enabled: Boolean) {
    writeSecondFlag(secondFlag, enabled)
    AppSettings.instance.setDarkMode(enabled)
}

private fun readSecondFlag(secondFlag: MutableState<Boolean>): Boolean = secondFlag.value

private fun writeFourthFlag(fourthFlag: MutableState<Boolean>, enabled: Boolean) {
    fourthFlag.value = enabled
}

private fun applyFourthFlag(fourthFlag: MutableState<Boolean>, enabled: Boolean) {
    writeFourthFlag(fourthFlag, enabled)
    AppSettings.instance.setNotifications(enabled)
}
