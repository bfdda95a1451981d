package app.bubble

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpOffset

/** Where the bubble's arrow sits; BOTTOM_CENTER: below the bubble's middle, so the bubble opens above its anchor. */
enum class ArrowPosition { BOTTOM_CENTER }

/** How BubbleLayout draws and places its bubble. cornerRadius in dp; heightRange in px; offset moves the bubble. */
data class BubbleProperties(
    val backgroundColor: Color = Color.White,
    val cornerRadius: Int = 8,
    val dismissOnClickOutside: Boolean = true,
    val arrowPosition: ArrowPosition = ArrowPosition.BOTTOM_CENTER,
    val heightRange: HeightRange = HeightRange(0, Int.MAX_VALUE),
    val offset: DpOffset = DpOffset.Zero,
) {
    /** The least and the most height of the bubble, in px. */
    data class HeightRange(val min: Int, val max: Int)
}
