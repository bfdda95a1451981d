/*
 * Renders the blood pressure history screen from a BpRecordHistoryState and passes each user
 * action up to the caller as a HistoryEffect through onEvent. BpRecordHistoryScreen arranges a
 * title bar, a content area, an add button and a banner slot supplied by the caller inside one
 * ConstraintLayout. The content area picks what to show from state.dataList: nothing,
 * EmptyContent, or HasDataContent. HasDataContent draws one card per BpRecord, colors it by its
 * BpLevel and hands the chip list to StatusInfoPanel. It also scrolls to the record with the
 * latest createdAt when a longer list arrives.
 */
package app.history

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import app.assets.AppDrawables
import app.attrs.DrawableIds
import app.attrs.ResourceIds
import app.bp.history.BpRecordHistoryState
import app.bp.history.HistoryEffect
import app.pages.BpLevel
import app.pages.BpRecord
import app.records.buildStatusLabels
import app.breath.AppIcon
import components.ButtonText
import app.breath.StatusBarSpace
import app.breath.VerticalSpace
import app.breath.WeightSpacer as WeightSpace
import app.theme.AppColors
import app.theme.AppTextStyles
import app.breath.TitleBar
import app.util.formatDateTime

/**
 * Stateless entry point: all data comes from state and every tap becomes an onEvent call. The back
 * arrow sends Dismissed, the title bar action sends Refreshing, the add button sends Reset, and a
 * record card sends RecordSelected.
 */
@Composable
fun BpRecordHistoryScreen(
    state: BpRecordHistoryState,
    onEvent: (HistoryEffect) -> Unit,
    bannerAdGroup: @Composable (modifier: Modifier) -> Unit
) {
    // The second background is painted over the surface color, so the theme tint from
    // getThemeColor(0.04f) lies on top of it.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.surface())
            .background(AppColors.getThemeColor(0.04f))
    ) {
        // These refs form a vertical stack. The banner is pinned to the bottom, the add button
        // sits 20dp above it, and the content fills whatever remains under the top bar.
        val (topBar, content, addButton, banner) = createRefs()

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(topBar) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    width = Dimension.fillToConstraints
                }
        ) {
            StatusBarSpace()
            TitleBar(
                titleRes = ResourceIds.bp_history_title,
                iconRes = DrawableIds.title_bar_action,
                onBackClick = { onEvent(HistoryEffect.Dismissed) },
                onIconClick = { onEvent(HistoryEffect.Refreshing) }
            )
        }

        // Linking both top and bottom with fillToConstraints gives the list exactly the height
        // between the title bar and the add button, so the list never scrolls under the button.
        Box(
            modifier = Modifier.constrainAs(content) {
                top.linkTo(topBar.bottom)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                bottom.linkTo(addButton.top)
                width = Dimension.fillToConstraints
                height = Dimension.fillToConstraints
            }
        ) {
            val dataList = state.dataList
            // A null list leaves the area blank, while an empty list shows the empty placeholder,
            // so null and empty are kept apart on purpose.
            if (dataList != null) {
                if (dataList.isEmpty()) {
                    EmptyContent()
                } else {
                    HasDataContent(dataList, onEvent)
                }
            }
        }

        // The modifier order matters here. Horizontal padding comes first so the 20dp inset stays
        // outside the button. The clip before clickable and background keeps both the ripple and
        // the fill inside the 16dp rounded corners.
        ButtonText(
            text = stringResource(ResourceIds.add_record),
            modifier = Modifier
                .constrainAs(addButton) {
                    bottom.linkTo(banner.top, margin = 20.dp)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    width = Dimension.fillToConstraints
                }
                .padding(horizontal = 20.dp)
                .fillMaxWidth()
                .height(56.dp)
                .clip(RoundedCornerShape(16.dp))
                .clickable { onEvent(HistoryEffect.Reset) }
                .background(AppColors.getThemeColor()),
            color = AppColors.surface(),
            style = AppTextStyles.title().copy(fontSize = 18.sp)
        )

        // The caller must apply this modifier to its root; without it the banner has no
        // constraints and the button above it, anchored to banner.top, cannot be placed.
        bannerAdGroup(
            Modifier.constrainAs(banner) {
                bottom.linkTo(parent.bottom)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                width = Dimension.fillToConstraints
            }
        )
    }
}

/**
 * Placeholder shown when the loaded list holds no records: an 80dp icon above a centered message,
 * with weighted spacers above and below.
 */
@Composable
private fun EmptyContent() {
    Column(
        modifier = Modifier.fillMaxSize().padding(horizontal = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        WeightSpace(0.3f)

        AppIcon(
            painter = painterResource(AppDrawables.emptyRecord()),
            modifier = Modifier.size(80.dp)
        )

        VerticalSpace(38.dp)

        Text(
            text = stringResource(ResourceIds.no_records),
            textAlign = TextAlign.Center,
            style = AppTextStyles.body().copy(color = AppColors.textColor(0.8f), fontSize = 18.sp)
        )

        WeightSpace(0.49f)
    }
}

/**
 * Draws the record cards in a LazyColumn and owns the small scroll state needed to jump to a newly
 * added record.
 */
@Composable
private fun HasDataContent(dataList: List<BpRecord>, onEvent: (HistoryEffect) -> Unit) {
    // Holds the list size seen on the previous run of the effect. It starts at 0, so the first
    // list shown never triggers a scroll.
    var anchorIndex by remember { mutableIntStateOf(0) }
    val lazyListState = rememberLazyListState()

    // When records were added since the last run, scroll to the newest one
    LaunchedEffect(dataList) {
        // -1 means no scroll; it stays that way unless the list has grown since the last run.
        var scrollIndex = -1
        // Example: the previous run saw 5 records and the new list has 6, so 5 > 0 and 5 < 6 and a
        // scroll is chosen. A list of the same size or smaller never scrolls.
        if (anchorIndex > 0 && anchorIndex < dataList.size) {
            // The newest record is found by createdAt, not by position, so it is found whatever
            // sort order the list uses; if two share the latest time, maxByOrNull keeps the first
            // one.
            val newest = dataList.withIndex().maxByOrNull { it.value.createdAt }
            if (newest != null) {
                // The + 1 skips the leading spacer item: a newest record at list index 2 is lazy
                // item 3.
                scrollIndex = newest.index + 1
            }
        }
        // The size is stored before the suspending scroll, so it is still recorded if a newer
        // dataList cancels this effect mid-animation.
        anchorIndex = dataList.size
        if (scrollIndex >= 0) {
            lazyListState.animateScrollToItem(scrollIndex)
        }
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = lazyListState
    ) {
        // This top spacer is lazy item 0, which is why every record's item index is its list index
        // plus one.
        item {
            VerticalSpace(16.dp)
        }
        items(dataList) { record ->
            val level = BpLevel.from(record.systolic, record.diastolic)
            // Bottom padding comes before clip and background, so the 16dp gap between cards stays
            // outside the rounded card. The 20dp padding after clickable is inner spacing, and the
            // whole card, padding included, is tappable.
            ConstraintLayout(
                modifier = Modifier
                    .padding(bottom = 16.dp)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp))
                    .background(AppColors.surface())
                    .clickable { onEvent(HistoryEffect.RecordSelected(record)) }
                    .padding(horizontal = 20.dp, vertical = 20.dp)
            ) {
                val (levelDot, levelText, systolicText, slashText, diastolicText, unitText, infoRow, statusPanel, arrowIcon) = createRefs()

                Box(
                    modifier = Modifier
                        .size(12.dp)
                        .background(level.color, RoundedCornerShape(4.dp))
                        .constrainAs(levelDot) {
                            top.linkTo(parent.top)
                            start.linkTo(parent.start)
                        }
                )

                Text(
                    modifier = Modifier.constrainAs(levelText) {
                        // Linking both top and bottom to the dot centers the label vertically on
                        // the 12dp dot.
                        start.linkTo(levelDot.end, margin = 6.dp)
                        top.linkTo(levelDot.top)
                        bottom.linkTo(levelDot.bottom)
                    },
                    text = stringResource(level.titleRes),
                    style = AppTextStyles.title().copy(color = level.color, fontSize = 14.sp)
                )

                Text(
                    modifier = Modifier.constrainAs(systolicText) {
                        start.linkTo(parent.start)
                        top.linkTo(levelText.bottom)
                    },
                    text = record.systolic.toString(),
                    style = AppTextStyles.title().copy(color = AppColors.primaryText(), fontSize = 25.sp)
                )

                // The slash and the diastolic value are centered on the systolic text's vertical
                // bounds, so the 17sp slash sits in line with the two 25sp numbers.
                Text(
                    text = "/",
                    modifier = Modifier.constrainAs(slashText) {
                        start.linkTo(systolicText.end)
                        top.linkTo(systolicText.top)
                        bottom.linkTo(systolicText.bottom)
                    },
                    style = AppTextStyles.body().copy(color = AppColors.primaryText().copy(alpha = 0.4f), fontSize = 17.sp)
                )

                Text(
                    modifier = Modifier.constrainAs(diastolicText) {
                        start.linkTo(slashText.end)
                        top.linkTo(systolicText.top)
                        bottom.linkTo(systolicText.bottom)
                    },
                    text = record.diastolic.toString(),
                    style = AppTextStyles.title().copy(color = AppColors.primaryText(), fontSize = 25.sp)
                )

                Text(
                    modifier = Modifier.constrainAs(unitText) {
                        // Baseline alignment keeps the 14sp unit text on the same text line as the
                        // 25sp diastolic number instead of centering it.
                        start.linkTo(diastolicText.end, margin = 4.dp)
                        baseline.linkTo(diastolicText.baseline)
                    },
                    text = stringResource(ResourceIds.bp_unit),
                    style = AppTextStyles.body().copy(color = AppColors.primaryText(), fontSize = 14.sp)
                )

                // This row carries the pulse, a separator and the measuredAt time formatted by
                // formatDateTime.
                Row(
                    modifier = Modifier.constrainAs(infoRow) {
                        start.linkTo(parent.start)
                        top.linkTo(systolicText.bottom)
                    },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(ResourceIds.pulse_format, record.pulse),
                        modifier = Modifier,
                        style = AppTextStyles.body().copy(color = AppColors.primaryText().copy(alpha = 0.4f), fontSize = 14.sp)
                    )
                    Text(
                        text = " | ",
                        modifier = Modifier,
                        style = AppTextStyles.body().copy(color = AppColors.primaryText().copy(alpha = 0.4f), fontSize = 14.sp)
                    )
                    Text(
                        text = formatDateTime(record.measuredAt),
                        modifier = Modifier,
                        style = AppTextStyles.body().copy(color = AppColors.primaryText().copy(alpha = 0.4f), fontSize = 14.sp)
                    )
                }

                StatusInfoPanel(
                    Modifier.constrainAs(statusPanel) {
                        start.linkTo(parent.start)
                        end.linkTo(arrowIcon.start, margin = 5.dp)
                        top.linkTo(infoRow.bottom)
                        width = Dimension.fillToConstraints
                    },
                    record
                )

                AppIcon(
                    painter = painterResource(DrawableIds.item_arrow),
                    modifier = Modifier
                        .constrainAs(arrowIcon) {
                            end.linkTo(parent.end)
                            top.linkTo(parent.top)
                            bottom.linkTo(parent.bottom)
                        }
                        .size(20.dp)
                )
            }
        }
    }
}

/**
 * Shows the record's status chips in a wrapping row and shows nothing at all when
 * record.statusInfo is null.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun StatusInfoPanel(modifier: Modifier, record: BpRecord) {
    if (record.statusInfo != null) {
        val statusLabels = buildStatusLabels(record)
        // statusItems takes its value from record.statusLabelIds. It is created again only when
        // statusLabels from buildStatusLabels is unequal to the value seen in the previous
        // composition.
        val statusItems by remember(statusLabels) { mutableStateOf(record.statusLabelIds) }
        Column(
            modifier = modifier.fillMaxWidth()
        ) {
            // The 6dp gap above the chips is added only when there is at least one chip, so an
            // empty list adds no extra height to the card.
            if (statusItems.isNotEmpty()) {
                VerticalSpace(6.dp)
            }

            // FlowRow moves chips to a new line when the width runs out and puts 4dp between chips
            // both across and down.
            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                statusItems.forEach { resourceId ->
                    Box(
                        modifier = Modifier
                            .background(AppColors.getThemeColor(0.15f), RoundedCornerShape(20.dp))
                            .padding(horizontal = 12.dp, vertical = 3.dp)
                    ) {
                        Text(
                            text = stringResource(resourceId),
                            style = AppTextStyles.label().copy(color = AppColors.getThemeColor(), fontSize = 11.sp)
                        )
                    }
                }
            }
        }
    }
}
