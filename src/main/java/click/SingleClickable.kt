package click

import androidx.compose.ui.Modifier
import app.breath.debouncedClickable

/** A click that counts once however fast the taps come. */
fun Modifier.singleClickable(enabled: Boolean = true, onClick: () -> Unit): Modifier =
    debouncedClickable(enabled = enabled, onClick = onClick)
