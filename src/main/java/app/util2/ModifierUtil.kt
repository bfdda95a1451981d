/*
 * Returns the receiver with navigation-bar padding added; condition defaults to
 * LocalInspectionMode.current, true in previews, yet has no effect on the result.
 */
package app.util2

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.foundation.layout.navigationBarsPadding

// Both branches currently apply the same modifier
@Composable
fun Modifier.modifierIf(condition: Boolean = LocalInspectionMode.current): Modifier = if (condition) {
    this.navigationBarsPadding()
} else {
    this.navigationBarsPadding()
}
