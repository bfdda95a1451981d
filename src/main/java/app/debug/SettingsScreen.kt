/*
 * Renders a scrollable settings screen with three checkboxes bound to flows on the shared
 * AppSettings instance, followed by six text rows that each show a toast with a string resource.
 * Each checkbox reads its flow through collectAsState, starting from false. A tap launches a
 * main-dispatcher coroutine that emits the negated shown value back into the same flow. The first
 * checkbox then also resets SessionRepository.
 */
package app.debug

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavController
import app.attrs.ResourceIds
import app.attrs.StringDecoder
import app.core3.AppContext
import app.settings3.AppSettings
import app.storage.SessionRepository
import app.toast.ToastHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
fun SettingsScreen(navController: NavController) {
    // Only the toast calls use this composition context; the message text is looked up through
    // AppContext.appContext instead.
    val context = LocalContext.current
    // Coroutines launched from taps belong to this composition, so they are cancelled if the
    // screen leaves composition before they finish.
    val scope = rememberCoroutineScope()
    val settings = AppSettings.instance

    // Vertical scrolling keeps the lower link rows reachable when the column is taller than the
    // screen.
    Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        // Each toggle stores the inverse of the value it was shown with
        val checkbox1Checked = settings.downloadPolicy.collectAsState(initial = false).value
        // The shown value is false until downloadPolicy delivers its first value, so a tap in that
        // window emits true whatever is stored.
        LabeledCheckbox(
            label = StringDecoder.decode("", ""),
            checked = checkbox1Checked,
            onCheckedChange = { enabled ->
                scope.launch(Dispatchers.Main) {
                    settings.downloadPolicy.emit(!checkbox1Checked)
                    // The reset runs only after the emit call returns, in the same coroutine, so
                    // it follows the policy change.
                    SessionRepository.INSTANCE.reset()
                }
            }
        )

        // Like the first toggle, but no session reset follows the emit.
        val checkbox2Checked = settings.cachePolicy.collectAsState(initial = false).value
        LabeledCheckbox(
            label = StringDecoder.decode("", ""),
            checked = checkbox2Checked,
            onCheckedChange = { enabled ->
                scope.launch(Dispatchers.Main) {
                    settings.cachePolicy.emit(!checkbox2Checked)
                }
            }
        )

        // Same pattern as the cache toggle, bound to retentionPolicy.
        val checkbox3Checked = settings.retentionPolicy.collectAsState(initial = false).value
        LabeledCheckbox(
            label = StringDecoder.decode("", ""),
            checked = checkbox3Checked,
            onCheckedChange = { enabled ->
                scope.launch(Dispatchers.Main) {
                    settings.retentionPolicy.emit(!checkbox3Checked)
                }
            }
        )

        // Links
        ClickableText(text = StringDecoder.decode("", "")) {
            // Rows appear in the order fifth, sixth, first, second, third, fourth, so the nth row
            // does not call the nth helper.
            openFifthLink(context)
        }

        ClickableText(text = StringDecoder.decode("", "")) {
            openSixthLink(context)
        }

        ClickableText(text = StringDecoder.decode("", "")) {
            openFirstLink(context)
        }

        ClickableText(text = StringDecoder.decode("", "")) {
            openSecondLink(context)
        }

        ClickableText(text = StringDecoder.decode("", "")) {
            openThirdLink(context)
        }

        ClickableText(text = StringDecoder.decode("", "")) {
            openFourthLink(context)
        }
    }
}

/**
 * Each helper resolves its string from the application context and shows it with the caller's
 * context.
 */
private fun openFirstLink(context: Context) {
    ToastHelper.show(context, AppContext.appContext.getString(ResourceIds.firstLink))
}

private fun openSecondLink(context: Context) {
    ToastHelper.show(context, AppContext.appContext.getString(ResourceIds.secondLink))
}

private fun openThirdLink(context: Context) {
    ToastHelper.show(context, AppContext.appContext.getString(ResourceIds.thirdLink))
}

private fun openFourthLink(context: Context) {
    ToastHelper.show(context, AppContext.appContext.getString(ResourceIds.fourthLink))
}

private fun openFifthLink(context: Context) {
    ToastHelper.show(context, AppContext.appContext.getString(ResourceIds.fifthLink))
}

private fun openSixthLink(context: Context) {
    ToastHelper.show(context, AppContext.appContext.getString(ResourceIds.sixthLink))
}
