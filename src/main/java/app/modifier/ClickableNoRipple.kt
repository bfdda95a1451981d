package app.modifier

import androidx.compose.ui.Modifier
import app.breath.appClickable

/** A click without the ripple (taps in quick succession count once). */
fun Modifier.clickableNoRipple(enabled: Boolean = true, onClick: () -> Unit): Modifier =
    appClickable(enabled = enabled, onClick = onClick)
