package widgets

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.PopupProperties
import tooltip.TooltipAlignment
import tooltip.TooltipProperties

/**
 * A bubble over [anchor] while [visible]: [content] (which draws the bubble in the properties'
 * colour) is told whether it stands above the anchor; a touch outside it or back (when the
 * properties allow) asks [onDismissRequest].
 */
@Composable
fun TooltipBubble(
    visible: Boolean,
    onDismissRequest: () -> Unit,
    anchor: @Composable () -> Unit,
    content: @Composable (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    properties: TooltipProperties = TooltipProperties(),
) {
    Box(modifier) {
        anchor()
        if (visible) {
            val density = LocalDensity.current
            val shift = with(density) { IntOffset(properties.offset.x.roundToPx(), properties.offset.y.roundToPx()) }
            val above = properties.alignment == TooltipAlignment.TOP_CENTER
            Popup(
                popupPositionProvider = BubblePosition(above, shift),
                onDismissRequest = onDismissRequest,
                properties = PopupProperties(focusable = properties.dismissOnClickOutside, dismissOnClickOutside = properties.dismissOnClickOutside)
            ) {
                val range = properties.widthRange
                Box(
                    Modifier
                        .widthIn(
                            min = with(density) { range.min.toDp() },
                            max = if (range.max == Int.MAX_VALUE) Dp.Unspecified else with(density) { range.max.toDp() }
                        )
                ) {
                    content(above)
                }
            }
        }
    }
}

// Centres the bubble over (or under) the anchor, kept inside the window, then shifted.
private class BubblePosition(private val above: Boolean, private val shift: IntOffset) : PopupPositionProvider {
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize
    ): IntOffset {
        val x = (anchorBounds.left + (anchorBounds.width - popupContentSize.width) / 2)
            .coerceIn(0, maxOf(0, windowSize.width - popupContentSize.width))
        val y = if (above) anchorBounds.top - popupContentSize.height else anchorBounds.bottom
        return IntOffset(x + shift.x, y + shift.y)
    }
}
