package app.breath

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.PopupProperties
import app.bubble.ArrowPosition
import app.bubble.BubbleProperties

/**
 * Shows anchor; while visible, a bubble with content floats over it (above it for an arrow at the
 * bottom), centred on it. content gets the anchor's size in px. A tap outside calls onDismiss.
 */
@Composable
fun BubbleLayout(
    visible: Boolean,
    onDismiss: () -> Unit,
    anchor: @Composable () -> Unit,
    content: @Composable (IntSize) -> Unit,
    properties: BubbleProperties = BubbleProperties(),
) {
    var anchorSize by remember { mutableStateOf(IntSize.Zero) }
    val density = LocalDensity.current
    Box(Modifier.onSizeChanged { anchorSize = it }) {
        anchor()
        if (visible) {
            val shift = with(density) { IntOffset(properties.offset.x.roundToPx(), properties.offset.y.roundToPx()) }
            Popup(
                popupPositionProvider = BubblePosition(properties.arrowPosition, shift),
                onDismissRequest = onDismiss,
                properties = PopupProperties(
                    focusable = properties.dismissOnClickOutside,
                    dismissOnClickOutside = properties.dismissOnClickOutside
                )
            ) {
                val range = properties.heightRange
                Box(
                    Modifier
                        .heightIn(with(density) { range.min.toDp() }, with(density) { range.max.coerceAtMost(100_000).toDp() })
                        .clip(RoundedCornerShape(properties.cornerRadius.dp))
                        .background(properties.backgroundColor)
                ) { content(anchorSize) }
            }
        }
    }
}

private class BubblePosition(private val arrow: ArrowPosition, private val shift: IntOffset) : PopupPositionProvider {
    override fun calculatePosition(
        anchorBounds: IntRect, windowSize: IntSize, layoutDirection: LayoutDirection, popupContentSize: IntSize
    ): IntOffset {
        val x = anchorBounds.left + (anchorBounds.width - popupContentSize.width) / 2
        val y = when (arrow) {
            ArrowPosition.BOTTOM_CENTER -> anchorBounds.top - popupContentSize.height
        }
        return IntOffset(
            (x + shift.x).coerceIn(0, (windowSize.width - popupContentSize.width).coerceAtLeast(0)),
            (y + shift.y).coerceAtLeast(0)
        )
    }
}
