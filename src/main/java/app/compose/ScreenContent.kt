package app.compose

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable

/** Shows [content] as the activity's screen. */
fun ComponentActivity.setScreenContent(content: @Composable () -> Unit) = setContent(content = content)
