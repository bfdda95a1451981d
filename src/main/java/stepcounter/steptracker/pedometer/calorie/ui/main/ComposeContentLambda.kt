/*
 * Wraps the activity's banner composable so it can be passed as Compose content with a
 * caller-supplied modifier.
 */
package stepcounter.steptracker.pedometer.calorie.ui.main

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class ComposeContentLambda(private val activity: MainNewActivity) {
    @Composable
    fun RenderContent(modifier: Modifier) {
        activity.ShowBanner(modifier)
    }
}
