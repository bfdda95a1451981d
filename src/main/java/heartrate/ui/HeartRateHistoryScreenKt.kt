/*
 * Renders the heart rate history screen in Compose: a title bar at the top, a content area, an
 * action button and a caller-supplied banner slot, arranged by ConstraintLayout.
 * HeartRateHistoryScreen picks the content from the list it is given. A null list shows nothing,
 * an empty list shows EmptyContent, and otherwise HasDataContent draws one ItemContent card per
 * record in a LazyColumn. The only state held here is the remembered scroll bookkeeping in
 * HasDataContent. Every user action is passed upward as a ScreenState to onEvent, so the caller
 * decides what happens next.
 */
package heartrate.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

import app.theme.AppColors
import app.breath.AppImage
import app.breath.ColumnWeightSpacer
import app.breath.CommonButton
import app.attrs.DrawableIds
import app.theme.FontStyles
import heartrate.HeartRateHistoryItem
import app.breath.HeightSpacer
import com.example.ui.R
import heartrate.ScreenState
import app.breath.StatusBarSpacer
import app.breath.TitleBar
import app.util.formatDateTime

/**
 * Empty state shown when there is no heart rate data.
 */
@Composable
private fun EmptyContent() {
    // The column fills the area, and the ColumnWeightSpacer calls with 0.3f before the image and
    // 0.49f after the hint set how far the pair sits from the top and bottom.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        ColumnWeightSpacer(0.3f)
        AppImage(
            painter = painterResource(DrawableIds.ic_empty),
            modifier = Modifier.size(80.dp)
        )
        HeightSpacer(38.dp)
        Text(
            text = stringResource(R.string.history_empty_hint),
            textAlign = TextAlign.Center,
            style = FontStyles.regular.copy(
                color = AppColors.getGrayThemeColor(0.8f),
                fontSize = 18.sp
            )
        )
        ColumnWeightSpacer(0.49f)
    }
}

@Composable
private fun HasDataContent(list: List<HeartRateHistoryItem>, onEvent: (ScreenState) -> Unit) {
    // Holds the list size seen by the previous run of the effect below. It starts at 0, so the
    // first display of data never scrolls on its own. Because it is remembered inside
    // HasDataContent, it resets whenever the screen switches to the null or empty branch and back.
    val lastScrollIndex = remember { mutableIntStateOf(0) }
    val listState = rememberLazyListState()

    // When the list grew since the last run, scroll to the most recent record.
    LaunchedEffect(list) {
        // A scroll happens only when the stored size is above 0 and below the new size, that is,
        // when records were added. The target is the position of the newest recordTime, and
        // maxByOrNull keeps the first of equal times. Example: stored size 3 and a new list of 5
        // whose newest record sits at position 4 give index 4. A list that shrank or kept its size
        // gives -1.
        val index = if (getCurrentIndex(lastScrollIndex) > 0 && getCurrentIndex(lastScrollIndex) < list.size) {
            list.withIndex().maxByOrNull { it.value.heartRateInfo.recordTime }?.index ?: -1
        } else -1

        // The size is stored before scrolling, so the next list change compares against it even if
        // a new key cancels the suspended scroll.
        setCurrentIndex(lastScrollIndex, list.size)
        if (index >= 0) {
            // Adding one skips the leading spacer, which occupies position 0 of the LazyColumn, so
            // index 4 scrolls to LazyColumn item 5.
            listState.scrollToItem(index + 1)
        }
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState
    ) {
        // The top gap is its own list item, which is why the scroll target above adds one.
        item {
            HeightSpacer(16.dp)
        }
        items(list) { item ->
            ItemContent(item = item, onEvent = onEvent)
        }
    }
}

/**
 * Screen that shows the heart rate history.
 */
@Composable
fun HeartRateHistoryScreen(
    list: List<HeartRateHistoryItem>?,
    onEvent: (ScreenState) -> Unit,
    bannerAdGroup: @Composable (Modifier) -> Unit
) {
    // The two background modifiers stack: the color from getThemeColor(0.04f) is painted over
    // solid white.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.colorWhite)
            .background(AppColors.getThemeColor(0.04f))
    ) {
        // The title is pinned to the top and the banner to the bottom, the button sits 20dp above
        // the banner, and the history content stretches between the title and the button.
        val (title_container, history_content, btn_bottom, acti_banner_container) = createRefs()

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(title_container) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    width = Dimension.fillToConstraints
                }
        ) {
            StatusBarSpacer()
            // Back reports ScreenState.Idle and the title icon reports ScreenState.Pending, and
            // the screen itself does no navigation.
            TitleBar(
                titleRes = R.string.history_title,
                iconRes = R.drawable.ic_title_action,
                onBackClick = { onEvent.invoke(ScreenState.Idle) },
                onIconClick = { onEvent.invoke(ScreenState.Pending) }
            )
        }

        Box(
            modifier = Modifier.constrainAs(history_content) {
                top.linkTo(title_container.bottom)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                bottom.linkTo(btn_bottom.top)
                width = Dimension.fillToConstraints
                // Both dimensions fill the constraints, so the list or empty state takes exactly
                // the space left between the title and the button.
                height = Dimension.fillToConstraints
            }
        ) {
            when {
                // A null list draws nothing and leaves the area blank, while an empty list is a
                // separate case that gets the empty state.
                list == null -> {
                    // ignore
                }

                list.isEmpty() -> {
                    EmptyContent()
                }

                else -> {
                    HasDataContent(list, onEvent = onEvent)
                }
            }
        }

        // Padding comes before fillMaxWidth, clip and background, so the rounded button is inset
        // 20dp from each side within its constrained width. A click reports ScreenState.Completed.
        CommonButton(
            text = stringResource(R.string.history_action),
            modifier = Modifier
                .constrainAs(btn_bottom) {
                    bottom.linkTo(acti_banner_container.top, margin = 20.dp)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    width = Dimension.fillToConstraints
                }
                .padding(horizontal = 20.dp)
                .fillMaxWidth()
                .height(56.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(AppColors.getThemeColor()),
            color = AppColors.colorWhite,
            style = FontStyles.medium.copy(fontSize = 18.sp),
            onClick = { onEvent.invoke(ScreenState.Completed) }
        )

        // Banner ad
        bannerAdGroup(
            Modifier.constrainAs(acti_banner_container) {
                bottom.linkTo(parent.bottom)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                width = Dimension.fillToConstraints
            }
        )
    }
}

/**
 * Returns the value stored by setCurrentIndex, which is a list size and not a position.
 */
fun getCurrentIndex(lastScrollIndex: MutableIntState): Int {
    return lastScrollIndex.intValue
}

fun setCurrentIndex(
    lastScrollIndex: MutableIntState,
    size: Int
) {
    // Stores the list size, which the next run of the effect compares against the new size.
    lastScrollIndex.intValue = size
}

@Composable
private fun ItemContent(
    item: HeartRateHistoryItem,
    onEvent: (ScreenState) -> Unit
) {
    // The bottom padding comes first, so it spaces the cards apart outside the white background.
    // Clickable comes after clip, so its touch feedback stays rounded, and the final 20dp padding
    // insets the content. A tap reports ScreenState.SeeDetail carrying this item's heartRateInfo.
    ConstraintLayout(
        modifier = Modifier
            .padding(bottom = 16.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(AppColors.colorWhite)
            .clickable { onEvent.invoke(ScreenState.SeeDetail(item.heartRateInfo)) }
            .padding(horizontal = 20.dp, vertical = 20.dp)
    ) {
        val (v_dot, tv_level, tv_value, tv_unit, tv_time, tv_tag, iv_arrow) = createRefs()

        // The dot and the level label share the color from bpmIntervalData.getLevelColor(),
        // wrapped into a Compose Color.
        Box(
            modifier = Modifier
                .size(12.dp)
                .background(Color(item.bpmIntervalData.getLevelColor()), RoundedCornerShape(4.dp))
                .constrainAs(v_dot) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                }
        )

        Text(
            text = item.bpmIntervalData.name,
            modifier = Modifier.constrainAs(tv_level) {
                // The label is centered vertically on the dot by linking to both its top and its
                // bottom.
                start.linkTo(v_dot.end, margin = 6.dp)
                top.linkTo(v_dot.top)
                bottom.linkTo(v_dot.bottom)
            },
            style = FontStyles.medium.copy(
                color = Color(item.bpmIntervalData.getLevelColor()),
                fontSize = 14.sp
            )
        )

        Text(
            text = item.heartRateInfo.bpm.toString(),
            modifier = Modifier.constrainAs(tv_value) {
                start.linkTo(parent.start)
                top.linkTo(tv_level.bottom)
            },
            style = FontStyles.medium.copy(
                color = AppColors.colorTextPrimary,
                fontSize = 25.sp
            )
        )

        Text(
            modifier = Modifier.constrainAs(tv_unit) {
                start.linkTo(tv_value.end, margin = 4.dp)
                // Linking baselines lines up the smaller unit text with the larger bpm number
                // rather than with its top edge.
                baseline.linkTo(tv_value.baseline)
            },
            text = stringResource(R.string.heart_rate_unit),
            style = FontStyles.regular.copy(
                color = AppColors.colorTextPrimary,
                fontSize = 14.sp
            )
        )

        Text(
            text = formatDateTime(item.heartRateInfo.recordTime),
            modifier = Modifier.constrainAs(tv_time) {
                top.linkTo(tv_value.bottom)
                start.linkTo(parent.start)
            },
            style = FontStyles.regular.copy(
                color = AppColors.colorTextPrimary.copy(alpha = 0.4f),
                fontSize = 14.sp
            )
        )

        // The tag is drawn only when lookupMeasureValue returns a string resource id. Otherwise
        // nothing appears below the time.
        item.heartRateInfo.lookupMeasureValue()?.let { labelRes ->
            Box(
                modifier = Modifier
                    .constrainAs(tv_tag) {
                        top.linkTo(tv_time.bottom, margin = 6.dp)
                        start.linkTo(parent.start)
                    }
                    .background(AppColors.getThemeColor(0.15f), RoundedCornerShape(20.dp))
                    .padding(horizontal = 12.dp, vertical = 3.dp)
            ) {
                Text(
                    text = stringResource(labelRes),
                    style = FontStyles.bold.copy(
                        color = AppColors.getThemeColor(),
                        fontSize = 11.sp
                    )
                )
            }
        }

        AppImage(
            painter = painterResource(R.drawable.ic_item_arrow),
            modifier = Modifier
                .constrainAs(iv_arrow) {
                    // Linking both top and bottom to the parent centers the arrow vertically at
                    // the card's end edge.
                    end.linkTo(parent.end)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                }
                .size(20.dp)
        )
    }
}
