package app.wheelpicker

import androidx.annotation.IntRange
import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.gestures.stopScroll
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import kotlin.math.max

/**
 * State related to [WheelTextPicker], which
 * provides convenient methods for scrolling.
 */
class WheelState(@IntRange(from = 0) initialIndex: Int) {
	/**
	 * Must be assigned before scrollBy, smoothScrollTo or snapToNearestItem run; reading it
	 * earlier throws UninitializedPropertyAccessException.
	 */
	internal lateinit var lazyListState: LazyListState
	// Internal states
	private val indexState = mutableIntStateOf(initialIndex)

	/** Current index of the picker */
	val index: Int get() = indexState.intValue

	/** Current scrolling position. This value may not be 0-based; use modulo operation. */
	val currentIndex: Int get() = scrollState.intValue

	/** Current fraction position. This value may not be 0-based; use modulo operation. */
	val currentFraction: Int get() = fractionState.intValue

	/** Offset subtracted from item indices when scrolling the list. */
	internal var itemOffset = 0

	// Scroll position tracked separately from the lazy list
	private val scrollState = mutableIntStateOf(initialIndex)
	private var scrollPosition: Int
		get() = scrollState.intValue
		set(value) { scrollState.intValue = value }

	// Fraction position tracked separately from the lazy list
	private val fractionState = mutableIntStateOf(initialIndex)
	private var fractionPosition: Int
		get() = fractionState.intValue
		set(value) { fractionState.intValue = value }

	/** Scrolls the picker, so that [index] becomes the first item at top */
	suspend fun scrollBy(@IntRange(from = 0) index: Int) {
		// Clamped so an itemOffset larger than index never asks for a negative item.
		lazyListState.scrollToItem(max(index - itemOffset, 0))
	}

	/** Scrolls the dial, so that [index] is selected at center */
	suspend fun smoothScrollTo(@IntRange(from = 0) index: Int, itemCount: Int) {
		// Align current position before animating
		snapToNearestItem()
		// Calculate the correct position to animate
		val targetIndex = index.coerceIn(0, itemCount - 1).let {
			// Do not add more items if unnecessary
			if (itemOffset <= 0) return@let it
			// Largest multiple of the item count not above 2^30 - 1
			val align = Int.MAX_VALUE / 2 / itemCount * itemCount
			// align is a multiple of itemCount, so the target keeps index's position modulo
			// itemCount. With itemCount 12, align is 1073741820; index 3 and itemOffset 2 give 3 +
			// 12 + 1073741820 - 2 = 1073741833.
			it + itemCount + align
		} - itemOffset
		// Animate
		lazyListState.animateScrollToItem(targetIndex)
		indexState.intValue = index.coerceIn(0, itemCount - 1)
	}

	// Update scroll states
	internal fun setScrollPositions(position: Int, fraction: Int) {
		// Negative positions are stored as 0, so currentIndex and currentFraction are never
		// negative.
		scrollPosition = max(position, 0)
		fractionPosition = max(fraction, 0)
	}

	// Stops any running scroll and re-aligns the list to the tracked scroll position.
	internal suspend fun snapToNearestItem() {
		// Pause current scroll job
		lazyListState.stopScroll(MutatePriority.PreventUserInput)
		// No aligning needed when the first visible item is already aligned
		if (lazyListState.firstVisibleItemScrollOffset == 0) return
		// Re-align to centered item
		lazyListState.animateScrollToItem(scrollPosition)
	}
}

/** A WheelState that survives recomposition, starting at initialIndex. */
@Composable
fun rememberWheelState(@IntRange(from = 0) initialIndex: Int = 0): WheelState =
	remember { WheelState(initialIndex) }
