/*
 * Builds a vertical wheel picker on a LazyColumn that shows an odd number of fixed-height slots
 * and treats the item crossing the middle line as selected. WheelPicker turns a list into text
 * labels, sizes the wheel to the widest label and hands Carousel a text renderer. Carousel lays
 * items out either between blank padding slots or repeated across Int.MAX_VALUE positions for
 * looping. From each item's layout offset it derives a centre closeness fraction and a tilt angle,
 * and it reports the centred item to the shared PageWindow, whose pager it sets to the list state.
 * Effects pass the selection out when PageWindow.firstIndex changes or scrolling stops.
 */
package app.ui2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.attrs.StringDecoder
import app.ui2.style.StyleInterpolator
import app.util.dpToPx
import app.util.pxToDp
import kotlinx.coroutines.launch

// A full-width box of the given height with its content centred
@Composable
fun PaddedBox (modifier: Modifier = Modifier, padding: Dp, content: @Composable () -> Unit = {}) =
    Box(modifier.fillMaxWidth().height(padding), contentAlignment = Alignment.Center) {
        content()
    }

/**
 * Callers must pass a positive odd capacity, or require throws IllegalArgumentException. When loop
 * is true, itemCount is used as a modulo divisor and so must be above zero. Because pager is
 * assigned here, the PageWindow passed in follows this wheel's scroll state after composition.
 */
@Composable
private fun Carousel (
    modifier: Modifier = Modifier,
    pageWindow: PageWindow = rememberPageWindow(),
    itemCount: Int = 20,
    capacity: Int = 5,
    loop: Boolean = false,
    itemHeight: Dp = 40.dp,
    itemWidth: Dp = 0.dp,
    selectionBackground: (@Composable () -> Unit)? = {},
    backgroundHeight: Dp = itemHeight,
    key: ((Int) -> Any)? = null,
    scrollEnabled: Boolean = true,
    tilt: Float = 0f,
    onSelectedIndexChange: ((Int) -> Unit)? = null,
    onScrollFinished: ((Int) -> Unit)? = null,
    itemContent: @Composable (index: Int, fraction: Float) -> Unit,
)
{
    // The visible slot count must be odd so that one slot sits in the centre
    require(capacity % 2 != 0 && capacity > 0) { StringDecoder.decode("", "") }
    // An itemWidth of zero or less leaves the width to the caller's modifier.
    val boxModifier = if (itemWidth > 0.dp) modifier.width(itemWidth) else modifier
    Box(boxModifier, contentAlignment = Alignment.Center) {
        // The background is drawn before the list in the same centred Box, so it sits beneath the
        // centre slot.
        if (selectionBackground != null) {
            Box(Modifier.fillMaxWidth().height(backgroundHeight)) {
                selectionBackground()
            }
        }
        // half is the slot count on each side of the centre, e.g. capacity 5 gives 2.
        val half = (capacity - 1) / 2
        if (loop) {
            // This pairs with paddingItems below: looping gives centerOffset half and no padding,
            // while non-looping gives centerOffset 0 and half padding slots on each end.
            pageWindow.centerOffset = half
        } else {
            pageWindow.centerOffset = 0
        }
        // Without looping, empty slots above and below let the first and last items reach the centre
        val paddingItems = if (loop) 0 else half
        // When looping, start in the middle of a virtually endless list, aligned to a multiple of itemCount
        val initialIndex = if (loop) {
            // Example: itemCount 12, baseIndex 0, half 2. Int.MAX_VALUE / 2 is 1073741823, its
            // remainder mod 12 is 3, so the result is 1073741820 + 12 - 2 = 1073741830. That is
            // item 10, which puts item 0 two slots lower in the centre.
            itemCount + Int.MAX_VALUE / 2 - (Int.MAX_VALUE / 2) % itemCount + pageWindow.baseIndex - half
        } else {
            pageWindow.baseIndex
        }
        // Keyed on initialIndex, so a change in baseIndex, half or itemCount creates a fresh
        // state, while the saver restores the scroll position when the state is saved.
        pageWindow.pager = rememberSaveable(initialIndex, saver = LazyListState.Saver) {
            LazyListState(initialIndex, 0)
        }
        val listState = pageWindow.pager
        val flingBehavior = rememberSnapFlingBehavior(listState)
        val visibleHeight = itemHeight * capacity
        // Example: 5 slots of 40dp make the list 200dp high, and the centre line sits at the pixel
        // value of 100dp.
        val centerPx = dpToPx(visibleHeight) / 2
        val itemHeightPx = dpToPx(itemHeight)
        val scope = rememberCoroutineScope()
        LazyColumn(
            modifier = Modifier.height(visibleHeight),
            state = listState,
            flingBehavior = flingBehavior,
            userScrollEnabled = scrollEnabled,
        ) {
            for (i in 0 until paddingItems) {
                item { PaddedBox(padding = itemHeight) }
            }
            // Layout info counts the leading padding items, hence the rawIndex + paddingItems
            // lookup below.
            items(count = if (loop) Int.MAX_VALUE else itemCount, key = key) { rawIndex ->
                val index = if (loop) rawIndex % itemCount else rawIndex
                val itemInfo = listState.layoutInfo.visibleItemsInfo
                    .firstOrNull { it.index == rawIndex + paddingItems }
                var fraction = 0f
                // Until layout info exists, items above the selected raw index tilt by +tilt and
                // the rest by -tilt.
                var rotation = if (rawIndex < pageWindow.selectedRawIndex) tilt else -tilt
                if (itemInfo != null) {
                    // fraction is 1 on the centre slot and falls to 0 one item away from it
                    if (itemInfo.offset > itemHeightPx * (half - 1) && itemInfo.offset < (half + 1) * itemHeightPx) {
                        val centerTop = itemHeightPx * half
                        val closeness = if (itemInfo.offset <= centerTop) {
                            1 - (centerTop - itemInfo.offset) * 1f / itemHeightPx
                        } else {
                            1 - (itemInfo.offset - centerTop) * 1f / itemHeightPx
                        }
                        fraction = closeness
                        fraction = clampFraction(closeness)
                    }
                    // Items tilt more the further they are from the centre slot
                    if (itemInfo.offset >= -itemHeightPx && itemInfo.offset <= itemCount * itemHeightPx) {
                        val centerTop = itemHeightPx * half
                        if (itemInfo.offset <= centerTop) {
                            // Example: with 100px items and half 2, offset 50 gives progress 1 -
                            // 150/300 = 0.5, so the rotation is half of tilt, and offset 200 gives
                            // rotation 0.
                            val progress = clampFraction(1 - (centerTop - itemInfo.offset) * 1f / (itemHeightPx * (half + 1)))
                            rotation = tilt * (1 - progress)
                        } else {
                            val progress = clampFraction(1 - (itemInfo.offset - centerTop) * 1f / (itemHeightPx * (half + 1)))
                            rotation = -(tilt * (1 - progress))
                        }
                    }
                    // The item crossing the centre line becomes the selection
                    if (itemInfo.offset < centerPx && itemInfo.offset + itemHeightPx > centerPx) {
                        // Called while each visible item composes, so the selection follows the
                        // scroll without a separate listener.
                        pageWindow.select(index, rawIndex)
                    }
                } else {
                    fraction = 0f
                }
                var itemModifier: Modifier = Modifier
                if (scrollEnabled) {
                    // The click scrolls by raw index, so in a looping list it stays on the copy
                    // that was tapped, and turning scrolling off also turns off clicks.
                    itemModifier = itemModifier.clickable {
                        scope.launch { pageWindow.scrollToPage(rawIndex) }
                    }
                }
                itemModifier = itemModifier.graphicsLayer {
                    // A tilt of zero or less leaves rotationX at its default.
                    if (tilt > 0f) rotationX = rotation
                }
                PaddedBox(itemModifier, itemHeight) {
                    itemContent(index, fraction)
                }
            }
            for (i in 0 until paddingItems) {
                item { PaddedBox(padding = itemHeight) }
            }
        }
        // snapshotFlow emits the current value first, so onScrollFinished also fires once at start
        // with the initial firstIndex, and then again each time a scroll ends.
        LaunchedEffect(listState) {
            snapshotFlow { listState.isScrollInProgress }.collect { scrolling ->
                if (!scrolling) onScrollFinished?.invoke(pageWindow.firstIndex)
            }
        }
        // Restarts whenever firstIndex changes, so every new selection is reported once.
        LaunchedEffect(pageWindow.firstIndex) {
            onSelectedIndexChange?.invoke(pageWindow.firstIndex)
        }
        LaunchedEffect(scrollEnabled) {
            // Switching scrolling off asks pageWindow to scrollToSelected.
            if (!scrollEnabled) pageWindow.scrollToSelected()
        }
    }
}

/**
 * items must not be empty, since maxBy throws NoSuchElementException on an empty list. Labels, the
 * longest label and the measured width are remembered without keys, so they come from the first
 * items and itemLabel seen.
 */
@Composable
fun <T> WheelPicker (
    modifier: Modifier = Modifier,
    pageWindow: PageWindow = rememberPageWindow(),
    items: List<T>,
    capacity: Int = 5,
    loop: Boolean = false,
    textStyle: TextStyle = MaterialTheme.typography.bodyLarge.copy(color = Color.Black),
    selectedTextStyle: TextStyle = textStyle,
    itemHeight: Dp = 40.dp,
    selectionBackground: (@Composable () -> Unit)? = {},
    backgroundHeight: Dp = itemHeight,
    itemLabel: (T) -> String = { it.toString() },
    key: ((Int) -> Any)? = null,
    scrollEnabled: Boolean = true,
    tilt: Float = 0f,
    onValueChange: ((index: Int, value: String) -> Unit)? = null,
    onScrollFinished: ((Int) -> Unit)? = null,
) {
    val textMeasurer = rememberTextMeasurer()
    val labels = remember { items.map { itemLabel(it) } }
    // The picker is as wide as its longest label
    val longestLabel = remember { labels.maxBy { it.length } }
    // The width is measured in the selected style, which may be larger than the normal one.
    val maxWidthPx = remember { textMeasurer.measure(longestLabel, style = selectedTextStyle).size.width }
    val interpolator = remember { StyleInterpolator.create() }
    val count = items.size
    val itemWidth = pxToDp(maxWidthPx)
    // The index is clamped into the list range before the label is looked up.
    val onSelectedIndexChange: (Int) -> Unit = { index ->
        onValueChange?.invoke(index, itemLabel(items[index.coerceIn(0, items.size - 1)]))
    }
    Carousel(
        modifier = modifier,
        pageWindow = pageWindow,
        itemCount = count,
        capacity = capacity,
        loop = loop,
        itemHeight = itemHeight,
        itemWidth = itemWidth,
        selectionBackground = selectionBackground,
        backgroundHeight = backgroundHeight,
        key = key,
        scrollEnabled = scrollEnabled,
        tilt = tilt,
        onSelectedIndexChange = onSelectedIndexChange,
        onScrollFinished = onScrollFinished,
    ) { index, fraction ->
        val label = itemLabel(items[index])
        // The chosen style's font size is replaced below by the interpolated size.
        val style = if (index == pageWindow.firstIndex) selectedTextStyle else textStyle
        // Size and colour blend from the normal to the selected style as the item nears the centre
        val itemStyle = style.copy(
            fontSize = interpolator.fontSize(fraction, textStyle.fontSize, selectedTextStyle.fontSize)
        )
        // The interpolated colour passed here takes precedence over the colour in itemStyle.
        Text(
            text = label,
            color = interpolator.color(fraction, textStyle.color, selectedTextStyle.color),
            style = itemStyle,
        )
    }
}

/**
 * Snaps values within 0.01 of either end to that end, e.g. 0.995 becomes 1 and 0.004 becomes 0,
 * and values outside 0 to 1 snap the same way.
 */
private fun clampFraction (fraction: Float): Float {
    return when {
        fraction < 0.01f -> 0f
        fraction > 0.99f -> 1f
        else -> fraction
    }
}
