package bubble

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpOffset

/** Where a bubble opens against its anchor; BOTTOM_CENTER: under the anchor's middle, its arrow pointing up. */
enum class BubbleGravity { BOTTOM_CENTER }

/**
 * How a bubble popup is drawn: its colour, whether it has an arrow towards the anchor, where it
 * opens, the least and most width of its content in px and how far it is moved from its place.
 */
data class BubbleStyle(
    val color: Color,
    val showArrow: Boolean = true,
    val gravity: BubbleGravity = BubbleGravity.BOTTOM_CENTER,
    val widthRange: Range = Range(0, Int.MAX_VALUE),
    val offset: DpOffset = DpOffset.Zero,
) {
    data class Range(val min: Int, val max: Int)
}
