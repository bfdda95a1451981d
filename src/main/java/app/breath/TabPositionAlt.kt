package app.breath

import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.Dp

/** The place of one tab in a tab row: its left edge and width, from the row's start. */
@Immutable
class TabPositionAlt(val left: Dp, val width: Dp) {
    val right: Dp get() = left + width
}
