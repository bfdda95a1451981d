package spacing

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.windowInsetsBottomHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Room for the navigation bar under a bottom sheet's content. */
@Composable
fun BottomSpace() {
    Spacer(Modifier.windowInsetsBottomHeight(WindowInsets.navigationBars))
}
