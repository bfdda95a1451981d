/*
 * Builds a scrollable debug menu of seven tappable entries that open the smart step goal screens
 * or show messages. Each entry's handler takes the composable's current Context. A handler acts
 * only when that Context is a FragmentActivity, and otherwise does nothing. Five handlers build an
 * intent with IntentBuilder and start one activity each. Two handlers pass a resource string to
 * showErrorMessage on the activity.
 */
package app.debug

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.FragmentActivity
import app.attrs.ResourceIds
import app.attrs.StringDecoder
import app.events2.showErrorMessage
import app.util2.IntentBuilder
import stepcounter.steptracker.pedometer.calorie.ui.smartstep.Above7SmartStepGoalSetActivity
import stepcounter.steptracker.pedometer.calorie.ui.smartstep.Below7SmartStepGoalSetActivity
import stepcounter.steptracker.pedometer.calorie.ui.smartstep.FinalSmartGoalCompletionActivity
import stepcounter.steptracker.pedometer.calorie.ui.smartstep.SmartStepGoalGuideActivity
import stepcounter.steptracker.pedometer.calorie.ui.smartstep.StageSmartGoalCompletionActivity

@Composable
fun SmartGoalMenu() {
    // Each click handler reuses this Context instead of reading LocalContext itself, because the
    // handlers are plain functions outside composition.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    
    // fillMaxSize with verticalScroll lets all seven entries be reached by scrolling when the
    // column is taller than the screen.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
    ) {
        // The entries appear top to bottom in the order written here, and each one is wired to
        // exactly one handler below.
        ClickableText(
            text = StringDecoder.decode("", ""),
            onClick = { openGoalGuide(context) }
        )
        
        ClickableText(
            text = StringDecoder.decode("", ""),
            onClick = { openStageGoalCompletion(context) }
        )
        
        ClickableText(
            text = StringDecoder.decode("", ""),
            onClick = { openFinalGoalCompletion(context) }
        )
        
        ClickableText(
            text = StringDecoder.decode("", ""),
            onClick = { openBelow7GoalSet(context) }
        )
        
        ClickableText(
            text = StringDecoder.decode("", ""),
            onClick = { openAbove7GoalSet(context) }
        )
        
        ClickableText(
            text = StringDecoder.decode("", ""),
            onClick = { showGoalDialog(context) }
        )
        
        ClickableText(
            text = StringDecoder.decode("", ""),
            onClick = { showInfoDialog(context) }
        )
    }
}

private fun openGoalGuide(context: Context) {
    // A Context that is not a FragmentActivity, such as a wrapper context, makes the tap do
    // nothing without any error; the check also smart-casts context for startActivity.
    if (context is FragmentActivity) {
        val intent = IntentBuilder.createIntent(context, SmartStepGoalGuideActivity::class.java)
        context.startActivity(intent)
    }
}

private fun showGoalDialog(context: Context) {
    if (context is FragmentActivity) {
        // The string resource is formatted with one argument, so it must contain a matching
        // placeholder or the output will not read as intended.
        context.showErrorMessage(context.getString(ResourceIds.goalDialogMessage, StringDecoder.decode("", "")))
    }
}

private fun showInfoDialog(context: Context) {
    if (context is FragmentActivity) {
        // This message has no format arguments, unlike the goal dialog above.
        context.showErrorMessage(context.getString(ResourceIds.infoDialogMessage))
    }
}

private fun openStageGoalCompletion(context: Context) {
    if (context is FragmentActivity) {
        val intent = IntentBuilder.createIntent(context, StageSmartGoalCompletionActivity::class.java)
        context.startActivity(intent)
    }
}

private fun openFinalGoalCompletion(context: Context) {
    if (context is FragmentActivity) {
        val intent = IntentBuilder.createIntent(context, FinalSmartGoalCompletionActivity::class.java)
        context.startActivity(intent)
    }
}

/**
 * Follows the same guard-then-start pattern as the other launchers; only the target activity class
 * differs.
 */
private fun openBelow7GoalSet(context: Context) {
    if (context is FragmentActivity) {
        val intent = IntentBuilder.createIntent(context, Below7SmartStepGoalSetActivity::class.java)
        context.startActivity(intent)
    }
}

private fun openAbove7GoalSet(context: Context) {
    if (context is FragmentActivity) {
        val intent = IntentBuilder.createIntent(context, Above7SmartStepGoalSetActivity::class.java)
        context.startActivity(intent)
    }
}
