package app.util2

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalInspectionMode
import app.ui.layout.k1_2

// Both branches currently apply the same modifier
@Composable
fun Modifier.modifierIf(condition: Boolean = LocalInspectionMode.current): Modifier = if (condition) {
    k1_2.b(this)
} else {
    k1_2.b(this)
}
