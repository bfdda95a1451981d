/*
 * Renders a horizontal forecast strip for a lazy list, positions a thin indicator bar relative to
 * a layout anchor, and reports raw pointer positions during tracking. Each helper is a function
 * object or method built from caller-supplied values. It exchanges data with the caller only
 * through the MutableState objects passed to its constructor. Tapping a column writes the item,
 * with its last measured root position and size, into selectionState. The builder reads
 * selectionState on recomposition to highlight the matching column.
 */
package app.ads2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import app.attrs.ResourceIds
import app.attrs.StringDecoder
import app.forecast.model.ForecastLinePoint
import app.forecast.model.WeatherState
import app.theme.AppColors
import app.theme.AppTypography
import app.ui.binding.TitleTextBinding
import app.breath.AppIcon
import app.ui.components.itemClickable
import ui.autosize.AutoSizeText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

object AdBannerKt {

    /**
     * Implements the LazyListScope content lambda as a class, so the caller can pass an instance
     * wherever a list content block is expected.
     */
    internal class ItemListBuilder(
        private val itemsState: MutableState<List<ForecastLinePoint>>,
        private val weatherState: WeatherState,
        private val listState: LazyListState,
        private val coroutineScope: CoroutineScope,
        private val scrollOffset: Float,
        private val selectionState: MutableState<Triple<ForecastLinePoint, Offset?, Size?>?>,
    ) : (LazyListScope) -> Unit {

        override fun invoke(listScope: LazyListScope) {
            // Reading the state here subscribes the list content to it, so assigning a new list
            // rebuilds the items.
            val items = itemsState.value
            // Builds one column per item in the list.
            listScope.itemsIndexed(items) { index, item ->
                val selectedItem = selectionState.value?.first
                // Matching uses id rather than equality, so a selection holding an older copy of
                // the same point still highlights the refreshed item.
                val backgroundModifier = if (selectedItem != null && selectedItem.id == item.id) {
                    Modifier
                        .clip(RoundedCornerShape(12.dp))
                        .background(AppColors.primary.copy(alpha = 0.1f))
                } else {
                    Modifier
                }
                // These stay null until the first layout pass, so a click that lands before layout
                // stores nulls in the selection Triple.
                var itemPosition by remember { mutableStateOf<Offset?>(null) }
                var itemSize by remember { mutableStateOf<Size?>(null) }
                Column(
                    modifier = backgroundModifier
                        .width(56.dp)
                        .onGloballyPositioned { coordinates ->
                            itemPosition = coordinates.positionInRoot()
                            // Both values are in root pixels, so the consumer of the selection
                            // must convert them with a Density before using them as dp.
                            itemSize = coordinates.size.toSize()
                        }
                        .itemClickable(enabled = weatherState.current != null) {
                            // The selection is written before the scroll animation starts, so the
                            // stored Offset is the position measured before the item moves.
                            selectionState.value = Triple(item, itemPosition, itemSize)
                            coroutineScope.launch {
                                // A negative scroll offset leaves the item that many pixels in
                                // from the viewport start, e.g. scrollOffset 99.7f truncates to
                                // -99, placing the tapped column 99 px from the edge.
                                listState.animateScrollToItem(index, (-scrollOffset).toInt())
                            }
                        }
                        .padding(vertical = 10.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        text = item.title ?: StringDecoder.decode("", ""),
                        modifier = Modifier,
                        style = AppTypography.title.copy(color = AppColors.primary, fontSize = 14.sp),
                    )
                    // The fixed 56 dp height keeps icons vertically aligned across columns whether
                    // or not a subtitle is shown.
                    Column(
                        modifier = Modifier.height(56.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        AppIcon(
                            painter = painterResource(item.iconRes),
                            modifier = Modifier.size(26.dp),
                        )
                        val subtitle = item.subtitle
                        // Both null and empty subtitles are skipped, so no blank text line is laid
                        // out under the icon.
                        if (!subtitle.isNullOrEmpty()) {
                            Text(
                                text = subtitle,
                                modifier = Modifier,
                                overflow = TextOverflow.Ellipsis,
                                style = AppTypography.title.copy(
                                    color = AppColors.onBackground.copy(alpha = 0.6f),
                                    fontSize = 11.sp,
                                ),
                            )
                        }
                    }
                    // Type 0 shows a resource label plus a single-line value; every other type
                    // inflates the title view binding instead.
                    if (item.type == 0) {
                        Column(modifier = Modifier, horizontalAlignment = Alignment.CenterHorizontally) {
                            Text(
                                text = stringResource(ResourceIds.itemLabel),
                                modifier = Modifier,
                                maxLines = 1,
                                style = AppTypography.body.copy(color = AppColors.secondary, fontSize = 14.sp),
                            )
                            // softWrap false with maxLines 1 keeps the value on one line inside
                            // the 56 dp column.
                            AutoSizeText(
                                text = item.value ?: StringDecoder.decode("", ""),
                                modifier = Modifier,
                                softWrap = false,
                                maxLines = 1,
                                style = AppTypography.body.copy(color = AppColors.primary, fontSize = 14.sp),
                            )
                        }
                    } else {
                        // update reruns on recomposition and retags the root view with the current
                        // item, so a reused view never keeps a stale point.
                        AndroidViewBinding(
                            factory = TitleTextBinding::inflate,
                            modifier = Modifier,
                            update = { root.tag = item },
                        )
                    }
                }
            }
        }
    }

    /**
     * Used as a constraint block, it pins a 1 dp bar to the anchor's top and offsets it
     * horizontally from either edge.
     */
    internal class IndicatorDrawer2(
        private val anchor: ConstrainedLayoutReference,
        private val alignToEnd: Boolean,
        private val density: Density,
        private val offset: Offset,
    ) : (ConstrainScope) -> Unit {

        override fun invoke(scope: ConstrainScope) {
            with(scope) {
                top.linkTo(anchor.top)
                if (alignToEnd) {
                    // offset.x is in pixels and is converted before subtracting 20 dp, e.g.
                    // density 2 and x 100 px give a 50 dp - 20 dp = 30 dp margin from the anchor's
                    // end.
                    end.linkTo(anchor.end, density.toDp(offset.x) - 20.dp)
                } else {
                    start.linkTo(anchor.start, density.toDp(offset.x) - 20.dp)
                }
                // The 56 dp width equals the column width in ItemListBuilder, so the bar spans
                // exactly one item.
                width = Dimension.value(56.dp)
                height = Dimension.value(1.dp)
            }
        }
    }

    /**
     * Publishes pointer data into pointerState only while either trackState or dragState is true;
     * the other flags are only read here.
     */
    internal class ScrollStateCollector(
        private val trackState: MutableState<Boolean>,
        private val dragState: MutableState<Boolean>,
        private val pointerState: MutableState<Pair<Offset, Boolean>?>,
    ) {
        // Reports the first pointer's position and whether any pointer is down while tracking is on.
        suspend fun AwaitPointerEventScope.collectPointer() {
            // The loop has no exit, so it runs until the coroutine running this pointer scope is
            // cancelled.
            while (true) {
                // The Initial pass sees each event before child handlers do, and nothing here
                // consumes it, so children still receive the gesture.
                val event = awaitPointerEvent(PointerEventPass.Initial)
                val position = event.changes.first().position
                if (trackState.value || dragState.value) {
                    // The pressed flag checks all pointers, e.g. lifting the first finger while a
                    // second stays down still reports true; when both flags are false the previous
                    // value is left unchanged.
                    pointerState.value = Pair(position, event.changes.any { it.pressed })
                }
            }
        }
    }
}
