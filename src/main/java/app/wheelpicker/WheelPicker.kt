/*
 * Builds a vertical wheel picker from a fixed-height LazyColumn whose center row is the selection.
 * In each composition it sets the shared WheelState's itemOffset and lazyListState, and picks a
 * start index so that state.index lands in the center row. It then derives each visible item's
 * fraction and tilt from its layout offset, and reports the item spanning the midpoint back
 * through state.setScrollPositions. Effects tied to the list state, the state's currentIndex and
 * userScrollEnabled drive the callbacks and snapping.
 */
package app.wheelpicker

import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

/**
 * 单个滚轮项 布局
 *
 * @param height 单个项高度
 * @param modifier 修饰符
 * @param content 内容
 */
@Composable
fun ItemBox(
    modifier: Modifier = Modifier,
    height: Dp,
    content: @Composable () -> Unit = {},
) {
    // Every row, padding rows included, gets the same height, which the offset arithmetic below
    // depends on.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(height),
        contentAlignment = Alignment.Center,
    ) { content() }
}

/**
 * 滚轮选择器
 *
 * @param modifier 修饰符
 * @param state 滚轮状态
 * @param maxRotation 最大旋转角度
 * @param itemCount 滚轮项数量
 * @param showCount 显示的滚轮项数量
 * @param reverseLayout 经过距离，是否到底循环内容
 * @param itemSize 滚轮项大小
 * @param width 宽度，大于0时生效
 * @param overlay 选中项绘制
 * @param key 滚轮项的键
 * @param userScrollEnabled 手动滚动启用
 * @param onIndexChange 选项改变
 * @param onScrollFinished 结束滚动
 * @param content 内容
 */
@Composable
fun WheelPicker(
    modifier: Modifier = Modifier,
    state: WheelState = rememberWheelState(),
    itemCount: Int = 20,
    showCount: Int = 5,
    reverseLayout: Boolean = false,
    itemSize: Dp = 40.dp,
    width: Dp = 0.dp,
    overlay: (@Composable () -> Unit)? = {},
    key: ((index: Int) -> Int)? = null,
    userScrollEnabled: Boolean = true,
    maxRotation: Float = 0f,
    onIndexChange: ((index: Int) -> Unit)? = null,
    onScrollFinished: ((index: Int) -> Unit)? = null,
    content: @Composable (index: Int, fraction: Float) -> Unit,
) {
    // Only a positive odd count has a single middle row, so 4, 0 or -1 all throw.
    if (!(showCount % 2 != 0 && showCount > 0)) throw IllegalArgumentException("showCount 必须是奇数并且大于0")

    Box(
        modifier = modifier
            .then(
                if (width > 0.dp) Modifier.width(width) else Modifier,
            ),
        contentAlignment = Alignment.Center,
    ) {
        // Drawn before the list, so it sits beneath it; the outer Box centers this one-item-high
        // slot over the middle row.
        overlay?.apply {
            Box(
                modifier = Modifier.fillMaxWidth().height(itemSize),
                contentAlignment = Alignment.TopStart,
            ) {
                overlay()
            }
        }

        //选项索引
        val centerIndex = (showCount - 1) / 2

        // 根据是否循环设置初始状态
        if (reverseLayout) {
            // reverseLayout acts as the looping switch here: looping uses no padding rows, so the
            // center offset is kept in the state instead.
            state.itemOffset = centerIndex
        } else {
            state.itemOffset = 0
        }

        // Without looping, centerIndex blank rows at each end let the first and last real items
        // reach the center row.
        val contentPaddingCount = if (reverseLayout) {
            0
        } else {
            centerIndex
        }

        // 循环时起始位置位于列表中部，并与 itemCount 对齐
        val initialIndex = if (reverseLayout) {
            // Starts at a multiple of itemCount near the middle of the huge list. Example:
            // itemCount 10 gives 1073741823 - 3 + 10 = 1073741830. With state.index 4 and
            // centerIndex 2 the top row is 1073741832, and the center row 1073741834 maps to
            // 1073741834 % 10 = 4.
            itemCount + Int.MAX_VALUE / 2 - Int.MAX_VALUE / 2 % itemCount + state.index - centerIndex
        } else {
            state.index
        }

        // Keyed on initialIndex, so a changed start index creates a new list state. The saver
        // keeps the scroll position across recreation.
        state.lazyListState =
            rememberSaveable(initialIndex, saver = LazyListState.Saver) {
                LazyListState(
                    initialIndex,
                    0,
                )
            }

        //滚轮列表状态
        val lazyListState = state.lazyListState
        //滚动项
        val snappingLayout = rememberSnapFlingBehavior(lazyListState)
        //一半高度
        val heightPx = with(LocalDensity.current) { (itemSize * showCount).toPx() } / 2
        //item的大小
        val itemSizePx = with(LocalDensity.current) { itemSize.toPx() }
        //协程作用域
        val scope = rememberCoroutineScope()

        LazyColumn(
            state = lazyListState,
            reverseLayout = false,
            flingBehavior = snappingLayout,
            userScrollEnabled = userScrollEnabled,
            modifier = Modifier.height(itemSize * showCount),
        ) {
            repeat(contentPaddingCount) {
                item { ItemBox(height = itemSize) }
            }
            items(
                count = if (reverseLayout) Int.MAX_VALUE else itemCount,
                key = key,
            ) { index ->
                val realIndex = if (reverseLayout) index % itemCount else index
                // Padding rows shift list indices, so the lookup adds contentPaddingCount. offset
                // is the item's top edge within the viewport.
                val item = lazyListState.layoutInfo.visibleItemsInfo.find { index + contentPaddingCount == it.index }
                var fraction = 0f
                // This default tilt is kept when the item is not visible.
                var rotation = if (index < state.currentIndex) maxRotation else -maxRotation
                item?.run {
                    // The fraction is only computed within one item height of the center slot.
                    // Example: itemSizePx 100 and centerIndex 2 with offset 230 give 1 - 30/100 =
                    // 0.7.
                    if (!(offset <= itemSizePx * (centerIndex - 1) || offset >= itemSizePx * (centerIndex + 1))) {
                        fraction = if (offset <= itemSizePx * centerIndex) {
                            1 - (itemSizePx * centerIndex - offset) * 1f / itemSizePx
                        } else {
                            1 - (offset - itemSizePx * centerIndex) * 1f / itemSizePx
                        }
                        fraction = snapToEdges(fraction)
                    }
                    // Tilt grows with distance over (centerIndex + 1) rows. Example: maxRotation
                    // 60 and offset 100 give f = 1 - 100/300, so the rotation is 60 × 1/3 = 20. At
                    // offset 200 it is 0.
                    if (!(offset < -itemSizePx || offset > itemSizePx * itemCount)) {
                        rotation = if (offset <= itemSizePx * centerIndex) {
                            val f = 1f - (itemSizePx * centerIndex - offset) * 1f / (itemSizePx * (centerIndex + 1))
                            maxRotation * (1 - snapToEdges(f))
                        } else {
                            val f = 1f - (offset - itemSizePx * centerIndex) * 1f / (itemSizePx * (centerIndex + 1))
                            -(maxRotation * (1 - snapToEdges(f)))
                        }
                    }
                    // This marks the item that spans the viewport midpoint. Example: showCount 5
                    // and itemSizePx 100 give heightPx 250, which the item at offset 200 spans. If
                    // an item edge falls exactly on 250, no item matches.
                    if (offset < heightPx && (offset + itemSizePx) > heightPx) {
                        state.setScrollPositions(realIndex, index)
                    }
                }
                ItemBox(
                    height = itemSize,
                    modifier = Modifier
                        .then(
                            if (!userScrollEnabled) {
                                Modifier
                            } else {
                                // Passes the raw list index, which excludes padding and is not
                                // reduced by itemCount when looping.
                                Modifier.clickable(onClick = { scope.launch { state.scrollBy(index) } })
                            },
                        )
                        .graphicsLayer {
                            // At the default maxRotation of 0 no rotation is applied.
                            if (maxRotation > 0) {
                                rotationX = rotation
                            }
                        },
                ) {
                    content(realIndex, fraction)
                }
            }
            repeat(contentPaddingCount) {
                item { ItemBox(height = itemSize) }
            }
        }
        LaunchedEffect(lazyListState) {
            // snapshotFlow emits only changes, so the callback runs each time the list becomes
            // unable to scroll forward, and at start if it already cannot.
            snapshotFlow { lazyListState.canScrollForward }
                .collect {
                    if (!it) {
                        onScrollFinished?.invoke(state.currentIndex)
                    }
                }
        }
        // This re-launches for every new currentIndex, including the first composition.
        LaunchedEffect(state.currentIndex) {
            onIndexChange?.invoke(state.currentIndex)
        }
        LaunchedEffect(userScrollEnabled) {
            if (!userScrollEnabled) {
                // When scrolling is turned off, the state is asked to snap to the nearest item.
                state.snapToNearestItem()
            }
        }
    }
}

/**
 * 把接近边界的值归约到0或1
 */
private fun snapToEdges(fraction: Float): Float {
    var v = fraction
    // Values below 0.01 become 0 and values above 0.99 become 1. For example, 0.995 becomes 1, and
    // a negative value becomes 0.
    if (v < 0.01f) {
        v = 0f
    } else if (v > 0.99f) {
        v = 1f
    }
    return v
}
