package app.modifier

import androidx.compose.ui.Modifier
import app.breath.appClickable

/** The dialogs' card click: a click without the ripple (taps in quick succession count once). */
fun Modifier.customClickable(onClick: () -> Unit): Modifier = appClickable(onClick = onClick)
