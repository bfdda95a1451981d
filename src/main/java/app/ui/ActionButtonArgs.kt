package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.breath.CloseButton

/** The close button a price sheet puts at its top end ([CloseButton]). */
@Composable
fun ActionButtonArgs(modifier: Modifier = Modifier, onClick: () -> Unit) {
    CloseButton(modifier, onClick)
}
