package theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/** The theme the heart-rate screens' compose parts are drawn in. */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}
