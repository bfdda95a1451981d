/*
 * Draws a chart popup layer that keeps one entry per selected day and shows only the newest or
 * most recently updated one. ChartPopup reads the current ChartPopData from the provider and
 * merges it into a remembered list keyed by selectedDayStartTime. A matching entry is replaced,
 * and otherwise the new entry is appended; every other entry gets show = false. Entries are never
 * removed from the list, only hidden. Each entry is drawn by ChartPopupItem, which fades itself
 * through an Animatable alpha and places a date and value label plus a TriangleBottom pointer at
 * the anchor x.
 */
package app.layout

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import anim.chartEasing
import ui.autosize.AutoSizeText
import dates.formatDate
import format.ValueFormatter
import theme.MyColor
import theme.MyTypography
import app.util.dpToPx
import widgets.PopupBackground
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

val itemSpacing = 50.dp

val popupHeight = 160.dp

@Composable
fun ChartPopup(modifier: Modifier, chartHeight: Int, dataProvider: () -> ChartPopData) {
    // Remembered across recompositions, so hidden entries stay composed and can fade back in when
    // their day is selected again.
    var dataList by remember {
        mutableStateOf<List<ChartPopData>>(emptyList())
    }
    // The provider is called on every recomposition, but the effect below restarts only when the
    // returned value is not equal to the previous one.
    val chartData = dataProvider()
    LaunchedEffect(key1 = chartData) {
        // Replace the entry of the same day or append the new one; every other entry is hidden
        val oldList = dataList
        // For example, if entries exist for days A and B and new data for B arrives, B is replaced
        // in place and A is hidden.
        val findOne = oldList.find { it.selectedDayStartTime == chartData.selectedDayStartTime }
        if (findOne != null) {
            val newList = dataList.map { if (it.selectedDayStartTime == findOne.selectedDayStartTime) chartData else it.copy(show = false) }
            dataList = newList
        } else {
            // For a day not seen before, every existing entry is hidden and the new one is
            // appended last, so the Box paints it above the others.
            val copy = dataList.map { it.copy(show = false) }
            val newList = copy + chartData
            dataList = newList
        }
    }
    Box(
        modifier = modifier.fillMaxWidth()
    ) {
        PopupBackground(chartPopupBackground)
        dataList.forEach { data ->
            ChartPopupItem(
                modifier = Modifier,
                chartHeight,
                data = { data }
            )
        }
    }
}

@Composable
private fun ChartPopupItem(
    modifier: Modifier,
    chartHeight: Int,
    data: () -> ChartPopData
) {
    val context = LocalContext.current
    val chartData2 = data()
    val costTime = chartData2.data
    val showData = chartData2.anchorXOffset
    // Starts at 0, so an item stays invisible until its effect decides to show it.
    val alpha = remember {
        Animatable(0f)
    }
    // Recreated whenever anchorXOffset changes; a null offset becomes 0, which the show check
    // below also rejects.
    val anchorX by remember(showData) {
        mutableIntStateOf(showData?.roundToInt() ?: 0)
    }
    // Measured sizes are written back from onSizeChanged and stay 0 until the first layout pass.
    var popupWidth by remember {
        mutableIntStateOf(0)
    }
    var containerWidth by remember {
        mutableFloatStateOf(0f)
    }
    // Converted to pixels once and subtracted from both the label offset and the pointer offset,
    // so the two stay aligned.
    val anchorShift = dpToPx(20.dp + 14.dp)
    LaunchedEffect(key1 = chartData2) {
        // The item is shown only with a positive anchor, a positive value and show set; otherwise
        // it fades to 0.
        val show = showData != null && costTime != null && costTime.value > 0.0 && showData > 0f && chartData2.show
        val alphaTarget = if (show) 1f else 0f
        // Showing uses a 400 ms eased tween, or 0 ms when needAnim is false; hiding snaps at once.
        alpha.animateTo(
            alphaTarget,
            animationSpec = if (show) tween(durationMillis = if (chartData2.needAnim) 400 else 0, easing = chartEasing) else snap(0)
        )
    }
    Column(
        modifier = modifier
            .fillMaxWidth()
            .onSizeChanged { containerWidth = it.width.toFloat() }
            .graphicsLayer { this.alpha = alpha.value }
    ) {
        // The x offset is anchorX minus half the label width minus anchorShift, clamped to 0 and
        // then to containerWidth minus popupWidth. For example, anchorX 300, width 200 and shift
        // 40 give 160, while anchorX 100 gives -40, which is clamped to 0.
        ConstraintLayout(
            modifier = Modifier
                .height(43.dp)
                .offset {
                    // Centre the popup over the anchor while keeping it inside the container
                    IntOffset(
                        min(max(0f, anchorX - (popupWidth / 2 + anchorShift)), containerWidth - popupWidth).roundToInt(),
                        0
                    )
                }
                .onSizeChanged { popupWidth = it.width }
                .clip(RoundedCornerShape(12.dp))
                .background(MyColor.white2.copy(alpha = 0.9f))
                .padding(horizontal = 16.dp, vertical = 4.dp)
        ) {
            // The date sits at the top, and the value is constrained between the date and the
            // bottom of the label.
            val (dateRef, valueRef) = createRefs()
            Text(
                text = costTime?.let { formatDate(it.time, context) } ?: "",
                modifier = Modifier.constrainAs(dateRef) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    top.linkTo(parent.top)
                },
                style = MyTypography.body.copy(color = MyColor.color2A5F60, fontSize = 11.sp)
            )
            // The value is formatted with chartHeight, and softWrap is false so the text shrinks
            // to fit instead of wrapping.
            AutoSizeText(
                text = ValueFormatter.format(costTime?.value ?: 0.0, chartHeight),
                modifier = Modifier.constrainAs(valueRef) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    top.linkTo(dateRef.bottom)
                    bottom.linkTo(parent.bottom)
                },
                color = MyColor.color2A5F60,
                softWrap = false,
                style = MyTypography.title.copy(fontSize = 16.sp)
            )
        }
        TriangleBottom(
            modifier = Modifier
                .size(14.dp, 7.dp)
                .offset {
                    // Subtracting half the 14 dp width puts the tip at anchorX minus anchorShift;
                    // unlike the label, this offset is not clamped.
                    IntOffset((anchorX - (7.dp.toPx() + anchorShift)).roundToInt(), 0)
                }
        )
    }
}

@Composable
private fun TriangleBottom(
    modifier: Modifier,
) {
    // Downward pointing arrow below the popup
    Canvas(
        modifier = modifier
    ) {
        val width = this.size.width
        val height = this.size.height
        // The top edge spans the full width and the apex sits at the bottom centre.
        val path = Path().also {
            it.moveTo(0f, 0f)
            it.lineTo(width, 0f)
            it.lineTo(width / 2f, height)
            it.close()
        }
        drawPath(path = path, color = MyColor.white2.copy(alpha = 0.9f))
    }
}
