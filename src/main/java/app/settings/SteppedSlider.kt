/*
 * Draws a horizontal slider on a Canvas: evenly spaced tick dots plus a ring-shaped thumb that
 * follows a drag and snaps to the nearest tick on release. Tick positions and drag limits come
 * from the width that onSizeChanged writes into state, so the first frame works with a width of
 * zero. The tick under the thumb is held in currentIndex, and each change to it is reported
 * through onValueChange by a LaunchedEffect.
 */
package app.settings

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.dp
import app.theme.AppColors
import app.util.dpToPx
import java.math.BigDecimal
import kotlin.math.abs

@Composable
fun SteppedSlider(
    steps: Int,
    selectedIndex: Int,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onValueChange: (index: Int, isInitial: Boolean) -> Unit
) {
    val thumbColor = AppColors.getThemeColor()
    val tickColor = AppColors.getGrayThemeColor()

    val tickRadius = dpToPx(4.dp)
    val thumbRadius = dpToPx(14.dp)
    val thumbInnerRadius = dpToPx(9.dp)
    val tickPadding = dpToPx(13.dp)

    var width by remember { mutableIntStateOf(0) }
    // Gap between ticks. For example, a width of 300, a tickPadding of 26 and 5 steps give (300 −
    // 52) / 4 = 62.
    val spacing by remember(width, steps) { mutableFloatStateOf((width - 2 * tickPadding) / (steps - 1)) }
    val thumbSize = dpToPx(18.dp)
    // The last tick sits at width − tickPadding, which mirrors the left padding.
    val maxOffset by remember(width) { mutableFloatStateOf(width - tickPadding) }

    val ticks by remember(spacing) {
        mutableStateOf(buildList {
            for (i in 0 until steps) {
                add(tickPadding + i * spacing)
            }
        })
    }
    // The thumb is rebuilt from selectedIndex whenever spacing changes, such as after a resize.
    var offset by remember(spacing) { mutableFloatStateOf(tickPadding + selectedIndex * spacing) }

    // True until onValueChange has been called once
    var isInitial by remember { mutableStateOf(true) }
    var currentIndex by remember { mutableIntStateOf(selectedIndex) }

    // When the parent changes selectedIndex, this moves the thumb to that tick. The early return
    // skips values that the slider already reported itself. A disabled slider moves its thumb but
    // does not report the new index.
    LaunchedEffect(selectedIndex) {
        if (currentIndex == selectedIndex)
            return@LaunchedEffect

        offset = ticks[selectedIndex]

        if (enabled)
            currentIndex = selectedIndex
    }

    // This also runs on first composition, so the starting index is reported once with isInitial
    // true.
    LaunchedEffect(currentIndex) {
        onValueChange(currentIndex, isInitial)
        isInitial = false
    }

    // This is false before measurement: a width of 0 gives a maxOffset of −tickPadding.
    val canDrag by remember(maxOffset, tickPadding) { mutableStateOf(maxOffset >= tickPadding) }

    Canvas(
        modifier = modifier
            .onSizeChanged {
                width = it.width
            }
            .draggable(
                state = rememberDraggableState { delta ->
                    if (canDrag) {
                        offset = (offset + delta).coerceIn(tickPadding, maxOffset)
                        // With ticks at 26, 88 and 150 and an offset of 120, the distances are 32
                        // and 30, so the index becomes 2.
                        val nearest = ticks.minBy { abs(it - offset) }
                        currentIndex = ticks.indexOf(nearest)
                    }
                },
                orientation = Orientation.Horizontal,
                startDragImmediately = true,
                onDragStarted = { startPosition ->
                    if (canDrag)
                        offset = startPosition.x.coerceIn(tickPadding, maxOffset)
                },
                onDragStopped = {
                    // Snap the thumb to the nearest tick
                    if (canDrag) {
                        // This moves the thumb exactly onto the tick that the drag last selected.
                        val nearest = ticks.minBy { abs(it - offset) }
                        offset = nearest
                        currentIndex = ticks.indexOf(nearest)
                    }
                }
            )
    ) {
        for (i in 0 until steps) {
            drawCircle(
                color = tickColor.copy(alpha = 0.1f),
                radius = tickRadius,
                center = Offset(ticks[i], size.height / 2)
            )
        }

        // The white circle drawn afterwards covers the centre, which leaves a coloured ring.
        drawCircle(
            color = thumbColor,
            radius = thumbRadius,
            center = Offset(offset, size.height / 2)
        )

        drawCircle(
            color = Color.White,
            radius = thumbInnerRadius,
            center = Offset(offset, size.height / 2)
        )
    }
}

/**
 * Rounding the decimal text instead of the binary value turns 2.45f into 2.5 with half-up
 * rounding.
 */
fun Float.roundTo(scale: Int = 1, roundingMode: Int = BigDecimal.ROUND_HALF_UP): Float =
    BigDecimal(toString()).setScale(scale, roundingMode).toFloat()
