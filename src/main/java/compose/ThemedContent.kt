package compose

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable

/** Shows [content] as the activity's screen. */
fun ComponentActivity.setThemedContent(content: @Composable () -> Unit) = setContent(content = content)

@JvmName("setThemedContentOf")
fun setThemedContent(activity: ComponentActivity, content: @Composable () -> Unit) = activity.setThemedContent(content)
