package tooltip

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpOffset

/** Where a tooltip bubble stands against its anchor. */
enum class TooltipAlignment { TOP_CENTER }

/**
 * How widgets.TooltipBubble shows its bubble: its colour, whether a touch outside closes it, where
 * it stands against the anchor, the bounds of its width in pixels and a shift from that place.
 */
data class TooltipProperties(
    val backgroundColor: Color = Color.Unspecified,
    val dismissOnClickOutside: Boolean = true,
    val alignment: TooltipAlignment = TooltipAlignment.TOP_CENTER,
    val widthRange: SizeRange = SizeRange(0, Int.MAX_VALUE),
    val offset: DpOffset = DpOffset.Zero,
) {
    data class SizeRange(val min: Int, val max: Int)
}
