/*
 * Builds a scrollable Jetpack Compose debug screen with two checkboxes and nine text rows. Each
 * checkbox reads a flow from AppSettings.instance through collectAsState. When clicked, it
 * launches a coroutine in the composition's scope that emits the negation of the value it
 * currently shows. Each text row calls one open function, which takes one ConfigHolder entry and
 * hands it to startDebugSplash. There an intent for DebugSplashInActivityStyleB is built and
 * started from the composition's Context.
 */
package app.debug

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavController
import app.util2.IntentBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.settings3.AppSettings
import app.splash2.ConfigHolder
import stepcounter.steptracker.pedometer.calorie.ui.debug.DebugSplashInActivityStyleB
import app.attrs.StringDecoder

/**
 * Holds no state of its own: the settings live in AppSettings.instance and the configs in
 * ConfigHolder, and DebugSplash reads them each time it composes.
 */
object DebugSplashScreen {

    /**
     * Call only from a composition, because it reads LocalContext and remembers a coroutine scope,
     * and both need an active composition.
     */
    @Composable
    fun DebugSplash(navController: NavController) {
        StringDecoder.decode("", "")
        val context = LocalContext.current
        StringDecoder.decode("", "")
        StringDecoder.decode("", "")
        // The scope is bound to this composition, so toggle coroutines still running when the
        // screen leaves composition are cancelled.
        val coroutineScope = rememberCoroutineScope()
        // verticalScroll lets all eleven rows be reached when they are taller than the screen.
        // fillMaxWidth with CenterHorizontally centres each row across the full width.
        Column(
            modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()),

            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            StringDecoder.decode("", "")
            val streamingPolicy = AppSettings.instance.streamPolicy
            // The value starts as false until the flow delivers its first value, so the checkbox
            // shows unchecked until then. Each later emission recomposes this block with the new
            // value.
            val streamingPolicyValue by streamingPolicy.collectAsState(false)
            val streamingLabel = StringDecoder.decode("", "")
            // The lambda captures streamingPolicyValue from the current composition, and
            // launchFirstToggle ignores the value the checkbox passes in. Example: the box shows
            // true, a click emits false, the flow recomposes, and the next lambda captures false.
            val onCheckedStreaming : (Boolean) -> Unit = { check ->
                launchFirstToggle(coroutineScope, streamingPolicyValue, check) }
            LabeledCheckbox(label = streamingLabel, checked = streamingPolicyValue, onCheckedChange = onCheckedStreaming)

            val imagePolicy = AppSettings.instance.imagePolicy
            val imagePolicyValue by imagePolicy.collectAsState(false)
            val imageLabel = StringDecoder.decode("", "")
            // Works like the streaming checkbox but against imagePolicy. A click while the box
            // shows false emits true, and the box turns checked once the flow recomposes it.
            val onCheckedImage : (Boolean) -> Unit = { check ->
                launchSecondToggle(coroutineScope, imagePolicyValue, check)
            }
            LabeledCheckbox(label = imageLabel, checked = imagePolicyValue, onCheckedChange = onCheckedImage)

            // The text rows appear in the order third, second, first, default, then fourth to
            // eighth, which differs from the order of the open functions below.
            val thirdAlternativeText = StringDecoder.decode("", "")
            val onClickThirdAlternative : () -> Unit = {
                openThirdAlternative(context)
            }
            ClickableText(text = thirdAlternativeText, onClick = onClickThirdAlternative)

            val secondAlternativeText = StringDecoder.decode("", "")
            val onClickSecondAlternative : () -> Unit = {
                openSecondAlternative(context)
            }
            ClickableText(text = secondAlternativeText, onClick = onClickSecondAlternative)

            val firstAlternativeText = StringDecoder.decode("", "")
            val onClickFirstAlternative : () -> Unit = {
                openFirstAlternative(context)
            }
            ClickableText(text = firstAlternativeText, onClick = onClickFirstAlternative)

            val defaultConfigText = StringDecoder.decode("", "")
            val onClickDefaultConfig : () -> Unit = {
                openDefaultConfig(context)
            }
            ClickableText(text = defaultConfigText, onClick = onClickDefaultConfig)

            val fourthAlternativeText = StringDecoder.decode("", "")
            val onClickFourthAlternative : () -> Unit = {
                openFourthAlternative(context)
            }
            ClickableText(text = fourthAlternativeText, onClick = onClickFourthAlternative)

            val fifthAlternativeText = StringDecoder.decode("", "")
            val onClickFifthAlternative : () -> Unit = {
                openFifthAlternative(context)
            }
            ClickableText(text = fifthAlternativeText, onClick = onClickFifthAlternative)

            val sixthAlternativeText = StringDecoder.decode("", "")
            val onClickSixthAlternative : () -> Unit = {
                openSixthAlternative(context)
            }
            ClickableText(text = sixthAlternativeText, onClick = onClickSixthAlternative)

            val seventhAlternativeText = StringDecoder.decode("", "")
            val onClickSeventhAlternative : () -> Unit = {
                openSeventhAlternative(context)
            }
            ClickableText(text = seventhAlternativeText, onClick = onClickSeventhAlternative)

            val eighthAlternativeText = StringDecoder.decode("", "")
            val onClickEighthAlternative : () -> Unit = {
                openEighthAlternative(context)
            }
            ClickableText(text = eighthAlternativeText, onClick = onClickEighthAlternative)
        }
    }


    // Stores the inverse of the value currently shown by the checkbox.
    private fun launchFirstToggle(
        coroutineScope: CoroutineScope,
        check: Boolean,
        newCheck: Boolean
    ) {
        // emit is a suspending call, so it runs inside a launched coroutine, and
        // Dispatchers.Default keeps it off the main thread. Two clicks before recomposition reuse
        // the same captured value, so both emit the same negated value.
        coroutineScope.launch(Dispatchers.Default) {
            AppSettings.instance.streamPolicy.emit(!check)
        }
    }

    // Stores the inverse of the value currently shown by the checkbox.
    private fun launchSecondToggle(
        coroutineScope: CoroutineScope,
        check: Boolean,
        newCheck: Boolean
    ) {
        coroutineScope.launch(Dispatchers.Default) {
            // Follows the same steps as launchFirstToggle, but writes to imagePolicy.
            AppSettings.instance.imagePolicy.emit(!check)
        }
    }

    /**
     * The open functions differ only in which ConfigHolder entry they read. Adding a row needs a
     * new function like this one and a matching ClickableText in DebugSplash.
     */
    private fun openEighthAlternative(context: Context) {
        val eighthAlternative = ConfigHolder.eighthAlternative
        startDebugSplash(context, eighthAlternative)
    }

    private fun openSeventhAlternative(context: Context) {
        val seventhAlternative = ConfigHolder.seventhAlternative
        startDebugSplash(context, seventhAlternative)
    }

    private fun openSixthAlternative(context: Context) {
        val sixthAlternative = ConfigHolder.sixthAlternative
        startDebugSplash(context, sixthAlternative)
    }

    private fun openFifthAlternative(context: Context) {
        val fifthAlternative = ConfigHolder.fifthAlternative
        startDebugSplash(context, fifthAlternative)
    }

    private fun openFourthAlternative(context: Context) {
        val fourthAlternative = ConfigHolder.fourthAlternative
        startDebugSplash(context, fourthAlternative)
    }

    /**
     * DefaultConfig is read like the numbered alternatives and takes the same path into
     * startDebugSplash.
     */
    private fun openDefaultConfig(context: Context) {
        val defaultConfig = ConfigHolder.DefaultConfig
        startDebugSplash(context, defaultConfig)
    }

    private fun openThirdAlternative(context: Context) {
        val thirdAlternative = ConfigHolder.thirdAlternative
        startDebugSplash(context, thirdAlternative)
    }

    private fun openSecondAlternative(context: Context) {
        val secondAlternative = ConfigHolder.secondAlternative
        startDebugSplash(context, secondAlternative)
    }

    private fun openFirstAlternative(context: Context) {
        val firstAlternative = ConfigHolder.firstAlternative
        startDebugSplash(context, firstAlternative)
    }

    // The config is not put into the intent; every entry opens the same activity.
    private fun startDebugSplash(context: Context, config: ConfigHolder) {

        // context comes from LocalContext in DebugSplash, so the activity is started from
        // whichever Context hosts the composition, using the intent IntentBuilder returns.
        val intent = IntentBuilder.createIntent(context, DebugSplashInActivityStyleB::class.java)
        context.startActivity(intent)
    }
}
