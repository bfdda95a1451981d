package widget

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.PopupProperties
import app.breath.StatusBarSpace
import app.home.BubbleAnchor
import bubble.BubbleGravity
import bubble.BubbleStyle

/**
 * While [visible], a bubble under the layout it is placed in (the anchor; [BubbleGravity.BOTTOM_CENTER]:
 * centred under it, moved by the style's offset), with an arrow in the style's colour pointing up at
 * it; [content] (drawing its own card) is told whether the bubble stands above the anchor. A touch
 * outside it or back asks [onDismissRequest].
 */
@Composable
fun BubblePopup(
    visible: Boolean,
    onDismissRequest: () -> Unit,
    anchor: BubbleAnchor,
    content: @Composable (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    style: BubbleStyle,
) {
    if (!visible) return
    val density = LocalDensity.current
    val shift = with(density) { IntOffset(style.offset.x.roundToPx(), style.offset.y.roundToPx()) }
    Popup(
        popupPositionProvider = BubbleBelow(shift),
        onDismissRequest = onDismissRequest,
        properties = PopupProperties(focusable = true)
    ) {
        Column(modifier, horizontalAlignment = anchor.alignment.horizontal()) {
            if (style.showArrow) {
                Canvas(Modifier.size(14.dp, 7.dp)) {
                    val path = Path().apply {
                        moveTo(0f, size.height)
                        lineTo(size.width / 2f, 0f)
                        lineTo(size.width, size.height)
                        close()
                    }
                    drawPath(path, style.color)
                }
            }
            val range = style.widthRange
            Box(
                Modifier.widthIn(
                    min = with(density) { range.min.toDp() },
                    max = if (range.max == Int.MAX_VALUE) Dp.Unspecified else with(density) { range.max.toDp() }
                )
            ) {
                content(false)
            }
        }
    }
}

/** The space above the home title (the status bar and the title's top margin), so what follows lines up with the title. */
@Composable
fun BackgroundBox(modifier: Modifier) {
    Column(modifier) {
        StatusBarSpace()
        Spacer(Modifier.height(10.dp))
    }
}

private fun Alignment.horizontal(): Alignment.Horizontal = when (this) {
    Alignment.BottomStart, Alignment.TopStart, Alignment.CenterStart -> Alignment.Start
    Alignment.BottomEnd, Alignment.TopEnd, Alignment.CenterEnd -> Alignment.End
    else -> Alignment.CenterHorizontally
}

// Centres the bubble under the anchor, kept inside the window, then shifted.
private class BubbleBelow(private val shift: IntOffset) : PopupPositionProvider {
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize
    ): IntOffset {
        val x = (anchorBounds.left + (anchorBounds.width - popupContentSize.width) / 2)
            .coerceIn(0, maxOf(0, windowSize.width - popupContentSize.width))
        return IntOffset(x + shift.x, anchorBounds.bottom + shift.y)
    }
}
