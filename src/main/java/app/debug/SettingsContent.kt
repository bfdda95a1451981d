/*
 * Renders a scrolling settings screen with a flag checkbox, several clickable text entries and a
 * bottom panel shown on request. The checkbox reads the store's flag flow as Compose state and
 * writes changes back through FlagEmitter in coroutines. The entries open a dialog or sheet, start
 * an issue report, or set the shared showDialog state. Only the licenses entry sets that state,
 * and the navigation entries and the panel's own callback clear it.
 */
package app.debug

import android.app.Activity

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity

import app.R
import app.attrs.StringDecoder

import components.SelectionPanel

import dialogs.SettingsDialog

import kotlinx.coroutines.launch

import navigation.Navigator

import report.IssueReporter

import app.settings2.SettingsStore

@Composable
fun SettingsContent(){
    val context = LocalContext.current
    // controls whether the selection panel is shown
    val showDialog = remember { mutableStateOf(false) }
    // This scope is tied to this composable, so flag writes still running when the screen leaves
    // composition are cancelled.
    val coroutineScope = rememberCoroutineScope()
    // Box lets the panel be drawn over the scrolling column instead of below it.
    Box(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
            // checkbox bound to the stored flag; changes are emitted back to the store
            val isChecked = SettingsStore.instance.flagFlow().collectAsState(false).value
            fun setFlag(flag: Boolean) = coroutineScope.launch { FlagEmitter(flag).emit() }
            val checked: (Boolean) -> Unit = { setFlag(it) }
            // isChecked starts as false until the flow emits. The box shows whatever the flow
            // yields, not the click itself.
            LabeledCheckbox(label = StringDecoder.decode("", ""), checked = isChecked, onCheckedChange = checked)

            // Does nothing unless the context is a FragmentActivity, because the dialog needs its
            // support fragment manager.
            val about: () -> Unit = {
                if (context is FragmentActivity)
                    SettingsDialog().show(context.supportFragmentManager, false)
            }
            ClickableText(text = StringDecoder.decode("", ""), onClick = about)

            val reportIssue: () -> Unit = { IssueReporter.instance.report(context, true) }
            ClickableText(text = StringDecoder.decode("", ""), onClick = reportIssue)

            // Closes the panel first, then navigates only inside a FragmentActivity, which also
            // guarantees the cast to Activity succeeds.
            fun dismissAndOpenDialog(){
                showDialog.value = false
                if (context is FragmentActivity)
                    Navigator.openDialog(
                        context as Activity,
                        R.id.action_fund,
                        false,
                        null
                    )
            }
            val developerFund: () -> Unit = { dismissAndOpenDialog() }
            ClickableText(text = StringDecoder.decode("", ""), onClick = developerFund)

            // Follows the dialog entry's pattern but opens a sheet and passes an empty trailing
            // callback.
            fun dismissAndOpenSheet(){
                showDialog.value = false
                if (context is FragmentActivity)
                    Navigator.openSheet(
                        context as Activity,
                        R.id.action_feature_request,
                        false,
                        true,
                        null
                    ) {}
            }
            val reqFeature: () -> Unit = { dismissAndOpenSheet() }
            ClickableText(text = StringDecoder.decode("", ""), onClick = reqFeature)

            val licenses: () -> Unit = { showDialog.value = true }
            ClickableText(text = StringDecoder.decode("", ""), onClick = licenses)
        }

        // panel anchored above the bottom edge; any selection closes it
        if (showDialog.value){
            // Once showDialog turns false, recomposition drops the panel, so no separate close
            // call is needed.
            SelectionPanel(
                Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .padding(bottom = 76.dp)
            ) { showDialog.value = false }
        }
    }
}
