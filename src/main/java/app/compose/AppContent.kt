package app.compose

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import theme.AppTheme

/** Sets a screen's Compose content, drawn in the app's theme. */
fun ComponentActivity.setAppContent(content: @Composable () -> Unit) {
    setContent { AppTheme(content) }
}

@JvmName("setAppContentOf")
fun setAppContent(activity: ComponentActivity, content: @Composable () -> Unit) = activity.setAppContent(content)
