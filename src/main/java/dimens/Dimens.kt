package dimens

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.TextUnit

/** A text size in pixels at the current density (the text sizes of the screens that draw their text on a canvas). */
@Composable
fun spToPx(sp: TextUnit): Float = with(LocalDensity.current) { sp.toPx() }
