/*
 * Builds a scrolling column with two navigation links, a rate action that shows a message, and a
 * checkbox for the haptic feedback setting held in AppSettings. A link tap passes a decoded route
 * string to the NavHostController. The rate tap goes through showRateDialog. The checkbox keeps a
 * remembered MutableState seeded from AppSettings, which handleFlagChange updates before writing
 * the same value back.
 */
package app.debug

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import app.attrs.DrawableIds
import app.attrs.ResourceIds
import app.attrs.StringDecoder
import app.events2.showMessageWithParams
import app.settings3.AppSettings
import app.toast.ToastParams

/**
 * Links section with navigation and rate dialog.
 */
@Composable
fun LinkSection(navigator: NavHostController) {
    val context = LocalContext.current

    // fillMaxSize with verticalScroll lets the rows scroll once they are taller than the available
    // space.
    Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        // Link 1
        ClickableText(
            text = StringDecoder.decode("", ""),
            onClick = { openLinkOne(navigator) }
        )

        // Link 2
        ClickableText(
            text = StringDecoder.decode("", ""),
            onClick = { openLinkTwo(navigator) }
        )

        // Rate app
        ClickableText(
            text = StringDecoder.decode("", ""),
            onClick = { showRateDialog(context) }
        )

        // Haptic feedback toggle
        val hapticState = remember { mutableStateOf(AppSettings.instance.getHapticFeedback()) }
        // The state value is read during composition, so writeFlag changing it redraws the
        // checkbox. AppSettings is read only when remember first runs, so changes made elsewhere
        // are not picked up while this stays composed.
        val hapticEnabled = readFlag(hapticState)
        LabeledCheckbox(
            label = StringDecoder.decode("", ""),
            checked = hapticEnabled,
            onCheckedChange = { handleFlagChange(hapticState, it) }
        )
    }
}

/** Handle flag change. */
private fun handleFlagChange(flag: MutableState<Boolean>, newValue: Boolean) {
    // The local state is written first so the checkbox redraws at once. If the AppSettings setter
    // then throws, the checkbox has already changed.
    writeFlag(flag, newValue)
    AppSettings.instance.setHapticFeedback(newValue)
}

/** Open the first settings link screen. */
private fun openLinkOne(nav: NavHostController) = nav.navigate(StringDecoder.decode("", ""))

/** Open the second settings link screen. */
private fun openLinkTwo(nav: NavHostController) = nav.navigate(StringDecoder.decode("", ""))

/** Show rate dialog. */
private fun showRateDialog(context: Context) {
    // Only an Activity receives showMessageWithParams here, and any other context skips the
    // message entirely.
    if (context is Activity) {
        val icon = DrawableIds.toastIcon
        val message = context.getString(ResourceIds.toastMessage)
        context.showMessageWithParams(
            ToastParams(message, icon, 3, hideClose = true)
        )
    }
}

/** Read flag value. */
private fun readFlag(flag: MutableState<Boolean>): Boolean = flag.value

/** Write flag value. */
private fun writeFlag(flag: MutableState<Boolean>, newValue: Boolean) {
    flag.value = newValue
}
