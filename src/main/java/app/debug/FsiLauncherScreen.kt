/*
 * Shows a column of four tappable labels, each starting one FSI activity through
 * IntentBuilder.createIntent. The composable reads LocalContext once and passes it to the private
 * launch helpers. Each helper starts its activity only when that context is an Activity, so with
 * any other context the tap does nothing.
 */
package app.debug

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import app.attrs.StringDecoder
import app.util2.IntentBuilder
import stepcounter.steptracker.pedometer.calorie.ui.fsi.FSIBpReminderActivity
import stepcounter.steptracker.pedometer.calorie.ui.fsi.FSIHrPullbackActivity
import stepcounter.steptracker.pedometer.calorie.ui.fsi.FSIHrReminderActivity
import stepcounter.steptracker.pedometer.calorie.ui.fsi.FSITodayProgressActivity
import androidx.compose.ui.platform.LocalContext

/**
 * Reminder launcher buttons.
 */
@Composable
fun ReminderButtons() {
    // Every onClick lambda closes over this value, so each tap uses the context of the composition
    // that drew the button.
    val context = LocalContext.current

    Column {
        ClickableText(
            text = StringDecoder.decode("", ""),
            onClick = { openTodayProgress(context) }
        )
        ClickableText(
            text = StringDecoder.decode("", ""),
            onClick = { openHrPullback(context) }
        )
        ClickableText(
            text = StringDecoder.decode("", ""),
            onClick = { openHrReminder(context) }
        )
        ClickableText(
            text = StringDecoder.decode("", ""),
            onClick = { openBpReminder(context) }
        )
    }
}

/** Open today progress FSI. */
private fun openTodayProgress(context: Context) {
    // A plain Context fails this check, and so does a wrapper that is not itself an Activity. In
    // that case the tap is silently ignored, and the same guard repeats in the three helpers
    // below.
    if (context is Activity) {
        context.startActivity(IntentBuilder.createIntent(context, FSITodayProgressActivity::class.java))
    }
}

/** Open HR pullback FSI. */
private fun openHrPullback(context: Context) {
    if (context is Activity) {
        context.startActivity(IntentBuilder.createIntent(context, FSIHrPullbackActivity::class.java))
    }
}

/** Open HR reminder FSI. */
private fun openHrReminder(context: Context) {
    if (context is Activity) {
        context.startActivity(IntentBuilder.createIntent(context, FSIHrReminderActivity::class.java))
    }
}

/** Open BP reminder FSI. */
private fun openBpReminder(context: Context) {
    if (context is Activity) {
        context.startActivity(IntentBuilder.createIntent(context, FSIBpReminderActivity::class.java))
    }
}
