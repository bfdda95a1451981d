/*
 * Renders the achievement level page: a level header with a progress bar, a spacer, then one card
 * per achievement category with its badges laid out three per row. AchievementLevelScreen stacks a
 * status-bar spacer, a toolbar, the scrolling content and a banner slot in a ConstraintLayout.
 * Every user action goes out through one onEvent callback as a ListAction. Scroll state moves both
 * ways between the parts. Content reports the scroll position so the screen can show an opaque
 * toolbar backdrop, and the screen reports the toolbar's bottom edge back so Content can scroll a
 * folded category up under the toolbar.
 */
package achievement

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import ui.autosize.AutoSizeConfig
import ui.autosize.AutoSizeText
import app.resources.ThemeResources
import app.breath.AppImage
import app.breath.WeightSpacer
import app.breath.IconImage
import app.breath.StatusBarSpace
import app.breath.VerticalSpacer
import app.widget.rememberAppRipple
import common.highlightText
import app.breath.drawWithLayer
import app.breath.isRtl
import app.device.statusBarHeight
import app.util.dpToPx
import kotlinx.coroutines.delay
import locale.isRtlLocale
import achievement2.AchievementLevelState
import achievement2.AchievementType
import achievement2.AchievementTypeItem
import achievement2.LevelAchievementType
import achievement2.ListAction
import app.breath.noRippleClickable
import app.theme.AppColors
import app.theme.AppTypography
import kotlin.math.roundToInt
import designsystem.R as DesignR
import localization.R as StringsR

/**
 * 成就等级页
 */
@Composable
internal fun AchievementLevelScreen(
    state: AchievementLevelState,
    onEvent: (ListAction) -> Unit,
    bannerAdGroup: @Composable (Modifier) -> Unit,
) {
    // The two background modifiers stack: the opaque base colour is painted first and the faint
    // vertical accent gradient is painted on top of it, so the gradient never shows through to
    // whatever lies behind the screen.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.background)
            .background(
                Brush.verticalGradient(
                    listOf(
                        AppColors.accent(0.07f),
                        AppColors.accent(0.1f),
                        AppColors.accent(0.08f),
                    )
                )
            ),
    ) {
        // toolbarAnchor is an empty, zero-height box placed under the toolbar; it exists only so
        // its root position can be measured.
        val (statusBar, toolbar, content, banner, toolbarBackground, toolbarAnchor) = createRefs()
        // Starts hidden and flips whenever a scroll callback from Content fires. It decides
        // whether the opaque strip behind the toolbar is composed.
        var showToolbarBackground by remember { mutableStateOf(false) }
        // Threshold term in pixels. With statusBarHeight added, header scroll offsets larger than
        // status bar plus 20dp count as scrolled past the top.
        val headerOffset = dpToPx(20.dp)
        val statusBarHeight = statusBarHeight(LocalContext.current)
        // Root-relative Y of the toolbar's bottom edge. It is 0f until the anchor is first laid
        // out, and Content treats 0f as not known yet.
        var toolbarBottom by remember { mutableFloatStateOf(0f) }
        // 记录工具栏底部的位置
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(toolbarAnchor) {
                    // Linking the anchor's top to the toolbar's bottom makes the anchor's measured
                    // Y equal the toolbar's bottom edge.
                    top.linkTo(toolbar.bottom)
                }
                .onGloballyPositioned {
                    // positionInRoot is in pixels, which matches the pixel positions that the
                    // category cards report in Content.
                    toolbarBottom = it.positionInRoot().y
                },
        )
        /*内容*/
        Content(
            modifier = Modifier.constrainAs(content) {
                // Content starts under the status bar and not under the toolbar, so the list
                // scrolls beneath the toolbar. This is why the toolbar needs its own backdrop once
                // scrolled.
                top.linkTo(statusBar.bottom)
                bottom.linkTo(banner.top)
                // fillToConstraints makes the list exactly fill the gap between the status bar and
                // the banner, so the banner is never covered.
                height = Dimension.fillToConstraints
            },
            state = state,
            onEvent = onEvent,
            onTopScroll = { offset ->
                showToolbarBackground = offset > statusBarHeight + headerOffset
            },
            onFirstVisibleIndexChange = { index ->
                if (index > 0) {
                    // This only ever sets true. Returning to index 0 leaves the value to the
                    // onTopScroll check, which runs on the next offset change at index 0.
                    showToolbarBackground = true
                }
            },
            toolbarBottom = { toolbarBottom },
        )
        // The caller supplies the banner content. Only its bottom is constrained, so its height is
        // whatever the slot measures.
        bannerAdGroup(
            Modifier.constrainAs(banner) {
                bottom.linkTo(parent.bottom)
            }
        )
        StatusBarSpace(
            Modifier
                .fillMaxWidth()
                .constrainAs(statusBar) {
                    top.linkTo(parent.top)
                }
        )
        // This is declared after Content, so it draws over the list. The empty noRippleClickable
        // stops taps from reaching list items scrolled underneath it.
        if (showToolbarBackground) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .noRippleClickable { }
                    .background(AppColors.background)
                    .background(AppColors.accent(0.07f))
                    .constrainAs(toolbarBackground) {
                        // Spans from the screen top through the toolbar's bottom, covering the
                        // status bar area as well.
                        top.linkTo(parent.top)
                        bottom.linkTo(toolbar.bottom)
                        height = Dimension.fillToConstraints
                    },
            )
        }
        /*工具栏*/
        ToolBar(
            Modifier.constrainAs(toolbar) {
                // Declared last so the toolbar draws above both the list and the backdrop.
                top.linkTo(statusBar.bottom)
            },
            onEvent,
        )
    }
}

/**
 * 公用类
 */
@Composable
private fun CommonItem(
    modifier: Modifier,
    item: AchievementType,
    onItemClick: (ListAction) -> Unit,
    onExpandClick: (Pair<Boolean, Float>) -> Unit,
) {
    // Root Y of this card's top, refreshed on every layout pass. It is sent with the expand click
    // so Content can work out how far to scroll.
    var positionY by remember { mutableFloatStateOf(0f) }
    ConstraintLayout(
        modifier = modifier
            .onGloballyPositioned {
                positionY = it.positionInRoot().y
            }
            .fillMaxWidth()
            .background(AppColors.background)
            .padding(bottom = 46.dp),
    ) {
        // The expand button box is vertically centred on the title and pinned to the end edge; the
        // grid starts under the title.
        val (title, expandButton, grid) = createRefs()
        /* 标题 */
        Text(
            text = item.name,
            modifier = Modifier.constrainAs(title) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
            },
            style = AppTypography.title.copy(color = AppColors.textPrimary, fontSize = 20.sp),
        )
        Box(
            modifier = Modifier.constrainAs(expandButton) {
                top.linkTo(title.top)
                bottom.linkTo(title.bottom)
                end.linkTo(parent.end)
            },
        ) {
            // The arrow is shown only when the item allows it. Otherwise the box stays empty and
            // the category cannot be toggled here.
            if (item.canShowArrow) {
                val isExpanded = item.isExpanded
                IconImage(
                    painter = painterResource(DesignR.drawable.ic_arrow_down),
                    modifier = Modifier
                        .graphicsLayer {
                            // The down arrow is turned 180° while the category is expanded, so it
                            // points up as a fold control.
                            rotationZ = if (isExpanded) 180f else 0f
                        }
                        .size(24.dp)
                        .noRippleClickable {
                            // Sends the expanded state as it was before the click, together with
                            // this card's current root Y. Content decides whether to fold or
                            // expand from item.isExpanded.
                            onExpandClick(Pair(isExpanded, positionY))
                        },
                )
            }
        }
        // width = matchParent with 8dp horizontal padding keeps the grid inset from the card
        // edges. The card's 46dp bottom padding separates it from the next category.
        GridPanel(
            modifier = Modifier
                .padding(horizontal = 8.dp)
                .constrainAs(grid) {
                    top.linkTo(title.bottom)
                    width = Dimension.matchParent
                },
            state = item,
            onItemClick = onItemClick,
        )
    }
}

/**
 * 内容
 */
@Composable
private fun Content(
    modifier: Modifier,
    state: AchievementLevelState,
    onEvent: (ListAction) -> Unit,
    onTopScroll: (Int) -> Unit,
    onFirstVisibleIndexChange: (Int) -> Unit,
    toolbarBottom: () -> Float,
) {
    // If there are no categories, nothing is composed at all, including the level header.
    if (state.typeList.isEmpty()) return
    val listState = rememberLazyListState()
    // derivedStateOf makes each value a separate state, so the effects below restart only when
    // that particular number changes and not on every scroll frame.
    val scrollOffset by remember { derivedStateOf { listState.firstVisibleItemScrollOffset } }
    val firstVisibleIndex by remember { derivedStateOf { listState.firstVisibleItemIndex } }
    // Scroll offsets are reported only while the header (index 0) is the first visible item. Past
    // it, the offset belongs to other items and means nothing for the toolbar threshold.
    LaunchedEffect(scrollOffset, firstVisibleIndex) {
        if (firstVisibleIndex == 0) {
            onTopScroll(scrollOffset)
        }
    }
    LaunchedEffect(firstVisibleIndex) {
        onFirstVisibleIndexChange(firstVisibleIndex)
    }
    val density = LocalDensity.current
    val sectionSpacing = dpToPx(40.dp)
    // This runs when the requested row changes, but not when the same row is requested again.
    // Values below 1 are ignored.
    LaunchedEffect(state.targetItemRow) {
        if (state.targetItemRow < 1) return@LaunchedEffect
        // A short wait before scrolling, so the scroll happens after the list has had a frame to
        // compose the new items.
        delay(50)
        // Worked example at density 2 with scrollItemIndex 2. For row 1 the offset is 300px × 2 =
        // 600px. For row 3 it is 340px × 2 + 80px (sectionSpacing) + 200px = 960px.
        val offset = if (state.targetItemRow == 1) {
            (with(density) { 150.dp.toPx() } * state.scrollItemIndex).toInt()
        } else {
            (with(density) { 170.dp.toPx() } * state.scrollItemIndex + sectionSpacing + with(density) { 100.dp.toPx() }).toInt()
        }
        // scrollToItem jumps with no animation. The pixel offset is applied past the top of the
        // target row.
        listState.scrollToItem(state.targetItemRow, offset)
    }
    // Calling the lambda here reads the screen's toolbarBottom state during composition, so a new
    // toolbar position recomposes Content and restarts the effect below.
    val toolbarBottomValue = toolbarBottom()
    // Holds the (wasExpanded, cardRootY) pair from the last arrow tap. It is reset to (false, 0f)
    // once handled.
    var pairState by remember { mutableStateOf(Pair(false, 0f)) }
    // 点击展开/收起后，把该分类滚动到工具栏下方
    LaunchedEffect(pairState, toolbarBottomValue) {
        // first is true only when the tapped category was expanded, so this scroll happens on fold
        // and never on expand. It also waits until the toolbar bottom is known.
        if (pairState.first && toolbarBottomValue > 0f) {
            // Example: card top at 900px and toolbar bottom at 300px give 600px. Scrolling by that
            // much moves the card's top up to the toolbar's bottom edge. A card already at or
            // above the toolbar is left alone.
            val distance = pairState.second - toolbarBottomValue
            if (distance > 0f) {
                listState.animateScrollBy(distance, tween(durationMillis = 300, easing = LinearEasing))
            }
        }
        // Clearing the pair restarts this effect once more. With first false, that pass does
        // nothing, and a later tap with the same values still counts as a new change.
        pairState = Pair(false, 0f)
    }
    LazyColumn(
        modifier = modifier.padding(horizontal = 16.dp),
        state = listState,
    ) {
        // Index 0 is the header and index 1 the spacer, so categories start at list index 2.
        // targetItemRow and firstVisibleIndex are both counted on these indices.
        item(key = state.levelState.type) {
            LevelItem(Modifier, state.levelState, onEvent)
        }
        item {
            VerticalSpacer(16.dp)
        }
        val typeList = state.typeList
        // Keys are the category types. Compose's lazy lists reject duplicate keys, so each type
        // may appear only once in typeList.
        items(
            items = typeList,
            key = { item ->
                item.type
            },
        ) { item ->
            val onExpandClick: (Pair<Boolean, Float>) -> Unit = { pair ->
                pairState = pair
                onEvent.invoke(if (item.isExpanded) ListAction.Fold(item.type) else ListAction.Expand(item.type))
            }
            // Type 1 gets the card-style layout. Every other type uses the plain CommonItem
            // layout.
            if (item.type == 1) {
                DailyStepsItem(Modifier, item, onEvent, onExpandClick)
            } else {
                CommonItem(Modifier, item, onEvent, onExpandClick)
            }
        }
    }
}

@Composable
private fun DailyStepsItem(
    modifier: Modifier,
    item: AchievementType,
    onItemClick: (ListAction) -> Unit,
    onExpandClick: (Pair<Boolean, Float>) -> Unit,
) {
    // Same role as in CommonItem: the card's root Y, passed along with expand clicks.
    var positionY by remember { mutableFloatStateOf(0f) }
    ConstraintLayout(
        modifier = modifier
            .onGloballyPositioned {
                positionY = it.positionInRoot().y
            }
            .fillMaxWidth()
            .clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp)),
    ) {
        // cardBorder and cardBackground are two layered boxes that together make the card's
        // backdrop behind the title and grid.
        val (title, expandButton, cardBorder, grid, cardBackground) = createRefs()
        // Spans the whole card. It draws the white rounded border and a gradient from translucent
        // to opaque white.
        Box(
            modifier = Modifier
                .border(1.dp, Color.White, RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
                .background(
                    Brush.verticalGradient(
                        0f to Color.White.copy(alpha = 0.4f),
                        1f to Color.White.copy(alpha = 1f),
                    )
                )
                .constrainAs(cardBorder) {
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    width = Dimension.matchParent
                    height = Dimension.fillToConstraints
                },
        )
        // Declared after cardBorder, so it draws over it from 24dp below the top down to the
        // bottom. The gradient and border stay visible only in the top 24dp band and along the
        // edges outside this box.
        Box(
            modifier = Modifier
                .background(AppColors.background)
                .constrainAs(cardBackground) {
                    top.linkTo(cardBorder.top, 24.dp)
                    bottom.linkTo(parent.bottom)
                    width = Dimension.matchParent
                    height = Dimension.fillToConstraints
                },
        )
        /* 标题 */
        Text(
            text = item.name,
            modifier = Modifier.constrainAs(title) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
            },
            style = AppTypography.title.copy(color = AppColors.textPrimary, fontSize = 20.sp),
        )
        // Unlike CommonItem, the arrow has no wrapping box here. When canShowArrow is false, the
        // expandButton reference is never constrained.
        if (item.canShowArrow) {
            val isExpanded = item.isExpanded
            IconImage(
                painter = painterResource(DesignR.drawable.ic_arrow_down),
                modifier = Modifier
                    .graphicsLayer {
                        rotationZ = if (isExpanded) 180f else 0f
                    }
                    .size(24.dp)
                    .noRippleClickable {
                        onExpandClick(Pair(isExpanded, positionY))
                    }
                    .constrainAs(expandButton) {
                        top.linkTo(title.top)
                        bottom.linkTo(title.bottom)
                        end.linkTo(parent.end)
                    },
            )
        }
        // The 46dp bottom gap sits inside the card here, rather than as padding on the outer
        // layout as in CommonItem, so the card backdrop extends under it.
        GridPanel(
            modifier = Modifier
                .padding(horizontal = 8.dp)
                .padding(bottom = 46.dp)
                .constrainAs(grid) {
                    top.linkTo(title.bottom)
                    width = Dimension.matchParent
                },
            state = item,
            onItemClick = onItemClick,
        )
    }
}

@Composable
private fun ToolBar(
    modifier: Modifier,
    onBackClick: (ListAction) -> Unit,
) {
    // 20dp of top padding followed by a 44dp row. Padding is applied before height, so the row's
    // total height is 64dp.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 20.dp)
            .height(44.dp)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The back icon sends ListAction.Collapse. The unbounded 20dp ripple spreads beyond the
        // 24dp icon.
        IconImage(
            painter = painterResource(DesignR.drawable.ic_back),
            modifier = Modifier
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = rememberAppRipple(bounded = false, radius = 20.dp),
                    onClick = {
                        onBackClick.invoke(ListAction.Collapse)
                    },
                )
                .size(24.dp),
        )
        // Takes up the rest of the row so the back icon stays at the start edge.
        WeightSpacer(1f)
    }
}

/**
 * 等级进度
 */
@Composable
private fun LevelProgress(
    level: LevelAchievementType,
) {
    val context = LocalContext.current
    // Read from the locale once, on first composition, with no keys. Later locale changes do not
    // update it while this composable stays in the tree.
    val isRtlLayout by remember {
        mutableStateOf(isRtlLocale(context))
    }
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp),
    ) {
        val (track, indicator, currentText, targetText) = createRefs()
        val trackColor = AppColors.accent(0.1f)
        val progressColor = AppColors.accent()
        val trackHeight = dpToPx(4.dp)
        val indicatorInset = dpToPx(2.dp)
        // Written from inside the Canvas draw block and read in the indicator's offset lambda, so
        // the pointer follows the end of the drawn progress line.
        var indicatorX by remember { mutableFloatStateOf(0f) }
        Canvas(
            modifier = Modifier
                .height(4.dp)
                .fillMaxWidth()
                .clip(CircleShape)
                .constrainAs(track) {
                    top.linkTo(parent.top)
                },
        ) {
            // The full-width track is drawn first. The progress line is drawn over it.
            drawLine(
                color = trackColor,
                start = Offset(0f, center.y),
                end = Offset(size.width, center.y),
                strokeWidth = trackHeight,
            )
            // Example with a 300px track and progress 0.4: progressWidth is 120px. Left-to-right,
            // the line runs from 0 to 120. Right-to-left, it runs from 300 to 180.
            val progressWidth = size.width * level.progress
            val startX = if (isRtlLayout) size.width else 0f
            val endX = if (isRtlLayout) size.width - progressWidth else progressWidth
            drawLine(
                color = progressColor,
                start = Offset(startX, center.y),
                end = Offset(endX, center.y),
                strokeWidth = trackHeight,
                cap = StrokeCap.Round,
            )
            // At density 2 (inset 4px) and an LTR endX of 120, this stores 116. The offset below
            // subtracts the inset again and places the pointer at 112px.
            indicatorX = endX - indicatorInset
        }
        IconImage(
            painter = painterResource(DesignR.drawable.ic_progress_pointer),
            modifier = Modifier
                .size(16.dp)
                .constrainAs(indicator) {
                    // The pointer sits under the track, anchored at the track start and shifted
                    // horizontally only through the offset.
                    top.linkTo(track.bottom)
                    start.linkTo(track.start)
                }
                .offset {
                    IntOffset((indicatorX - indicatorInset).roundToInt(), 0)
                },
            tint = AppColors.accent(),
        )
        // The start and end labels sit under the pointer, at the start and end edges of the track.
        Text(
            text = level.progressStartValue,
            modifier = Modifier.constrainAs(currentText) {
                top.linkTo(indicator.bottom)
                start.linkTo(track.start)
            },
            style = AppTypography.label.copy(color = AppColors.textSecondary, fontSize = 14.sp),
        )
        Text(
            text = level.progressEndValue,
            modifier = Modifier.constrainAs(targetText) {
                top.linkTo(indicator.bottom)
                end.linkTo(track.end)
            },
            style = AppTypography.label.copy(color = AppColors.textSecondary, fontSize = 14.sp),
        )
    }
}

@Composable
private fun GridPanel(
    modifier: Modifier,
    state: AchievementType,
    onItemClick: (ListAction) -> Unit,
) {
    // 未展开时最多显示 6 个
    val list by remember(state) {
        if (state.isExpanded) {
            mutableStateOf(state.list)
        } else if (state.list.size > 6) {
            mutableStateOf(state.list.take(6))
        } else {
            mutableStateOf(state.list)
        }
    }
    Column(
        modifier = modifier.animateContentSize(tween(durationMillis = 300)),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // 每行 3 个
        val rowCount = if (list.size > 3) {
            (if (list.size % 3 == 0) 0 else 1) + list.size / 3
        } else {
            // Fewer than four badges always gives one row, even for an empty list, which then
            // shows three empty cells. Otherwise 7 badges give 7/3 = 2, plus 1 for the remainder,
            // so 3 rows.
            1
        }
        for (row in 0 until rowCount) {
            // Row r covers indices 3r to 3r+2. Indices past the end of the list become null, which
            // GridItem draws as an empty cell.
            val start = row * 3
            Row(
                horizontalArrangement = Arrangement.Absolute.spacedBy(5.dp),
            ) {
                // RTL 时倒序排列
                if (isRtl()) {
                    // Arrangement.Absolute places children left to right whatever the layout
                    // direction, so the RTL branch adds the cells in reverse order to mirror the
                    // grid.
                    GridItem(
                        Modifier.weight(1f),
                        if (start + 2 < list.size) list[start + 2] else null,
                        onItemClick,
                    )
                    GridItem(
                        Modifier.weight(1f),
                        if (start + 1 < list.size) list[start + 1] else null,
                        onItemClick,
                    )
                    GridItem(
                        Modifier.weight(1f),
                        if (start < list.size) list[start] else null,
                        onItemClick,
                    )
                } else {
                    // Every row always has three equally weighted cells, so a short last row keeps
                    // the same column widths as the full rows.
                    GridItem(
                        Modifier.weight(1f),
                        if (start < list.size) list[start] else null,
                        onItemClick,
                    )
                    GridItem(
                        Modifier.weight(1f),
                        if (start + 1 < list.size) list[start + 1] else null,
                        onItemClick,
                    )
                    GridItem(
                        Modifier.weight(1f),
                        if (start + 2 < list.size) list[start + 2] else null,
                        onItemClick,
                    )
                }
            }
        }
    }
}

@Composable
private fun LevelItem(
    modifier: Modifier,
    item: LevelAchievementType,
    onClick: (ListAction) -> Unit,
) {
    // The header image and the text column overlap in a Box. The text column starts 40dp down,
    // over the image.
    Box(modifier = modifier.fillMaxWidth()) {
        // The header background is capped at 260dp tall and tries for a 1.5 aspect ratio. It is
        // cropped to fill.
        AppImage(
            painter = painterResource(ThemeResources.headerBackground()),
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = 260.dp)
                .aspectRatio(1.5f),
            contentScale = ContentScale.Crop,
        )
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 40.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Tapping the icon, name or description sends ListAction.Refresh.
            Column(
                modifier = Modifier.noRippleClickable {
                    onClick.invoke(ListAction.Refresh)
                },
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                /** 图标 */
                AppImage(
                    painter = painterResource(item.iconId),
                    modifier = Modifier.size(170.dp),
                    contentScale = ContentScale.Crop,
                )
                /** 文案 */
                Text(
                    text = item.name,
                    style = AppTypography.title.copy(color = AppColors.textPrimary, fontSize = 24.sp),
                )
                VerticalSpacer(5.dp)
                // highlightText receives the description and its parameters to build the styled
                // text shown below.
                val description = highlightText(item.desc, highlights = item.descParams)
                Text(
                    text = description,
                    textAlign = TextAlign.Center,
                    style = AppTypography.body.copy(color = AppColors.textPrimary, fontSize = 14.sp),
                )
            }
            // At max level the progress bar and the 18dp gap above it are left out entirely.
            if (!item.isMaxLevel) {
                VerticalSpacer(18.dp)
                LevelProgress(item)
            }
        }
        // Pinned to the top end, in the same 20dp + 44dp band as the toolbar. It also sends
        // ListAction.Refresh.
        Row(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = 20.dp)
                .height(44.dp)
                .noRippleClickable {
                    onClick.invoke(ListAction.Refresh)
                },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(StringsR.string.see_badge_details),
                modifier = Modifier,
                style = AppTypography.body.copy(color = AppColors.textPrimary.copy(alpha = 0.7f)),
            )
            IconImage(
                painter = painterResource(DesignR.drawable.ic_arrow_right),
                modifier = Modifier.size(20.dp),
            )
        }
    }
}

@Composable
private fun GridItem(
    modifier: Modifier,
    item: AchievementTypeItem?,
    onClick: (ListAction) -> Unit,
) {
    // The weight modifier from GridPanel is applied here, so empty cells take the same width as
    // filled ones.
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        if (item != null) {
            DrawProgress(item, onClick)
            VerticalSpacer(4.dp)
            // The checks run in order. Reached badges use the primary colour. The first unreached
            // badge uses the accent title style. All the others use the secondary colour.
            val textStyle = if (item.isReached) {
                AppTypography.body.copy(color = AppColors.textPrimary, fontSize = 13.sp)
            } else if (item.isFirstUnReach) {
                AppTypography.title.copy(color = AppColors.accent(), fontSize = 13.sp)
            } else {
                AppTypography.body.copy(color = AppColors.textSecondary, fontSize = 13.sp)
            }
            AutoSizeText(
                text = item.name,
                textAlign = TextAlign.Center,
                maxLines = 4,
                style = textStyle,
                sizeConfig = AutoSizeConfig(),
            )
        } else {
            // An empty cell keeps a fixed-size box so the row keeps its height.
            Box(modifier = Modifier.size(99.dp))
        }
    }
}

@Composable
private fun DrawProgress(item: AchievementTypeItem, onClick: (ListAction) -> Unit) {
    // The colours are resolved here, during composition, because the draw lambdas below cannot
    // read composable values.
    val trackColor = AppColors.progressTrack()
    val progressColor = AppColors.accent()
    Box(
        modifier = Modifier.size(110.dp),
        contentAlignment = Alignment.Center,
    ) {
        AppImage(
            painter = painterResource(item.iconId),
            modifier = Modifier
                .size(103.dp)
                .graphicsLayer {
                    // Reached badges are fully opaque, the first unreached one is at half alpha,
                    // and the rest are at 0.3.
                    alpha = if (item.isReached) 1f else if (item.isFirstUnReach) 0.5f else 0.3f
                }
                .fillMaxSize()
                .noRippleClickable {
                    onClick.invoke(ListAction.SeeBadgeDetails(item))
                },
            contentScale = ContentScale.Crop,
            // 未获得且未进行中时置灰
            colorFilter = if (!item.isReached && !item.isFirstUnReach) {
                // A saturation of 0 turns the icon greyscale. This applies only to badges that are
                // neither reached nor first unreached.
                ColorFilter.colorMatrix(ColorMatrix().apply { setToSaturation(0f) })
            } else {
                null
            },
        )
        // The progress overlay is drawn only on the first unreached badge, and never when its
        // level is 5.
        if (item.level != 5 && item.isFirstUnReach) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .drawWithCache {
                        onDrawWithContent {
                            drawWithLayer {
                                // The content is drawn first inside the layer, so SrcAtop in the
                                // arcs below paints only where those content pixels exist.
                                this@onDrawWithContent.drawContent()
                                // A full 360° pie in the track colour, starting at 12 o'clock,
                                // forms the background of the progress ring.
                                drawArc(
                                    color = trackColor,
                                    startAngle = -90f,
                                    sweepAngle = 360f,
                                    useCenter = true,
                                    topLeft = Offset(0f, 0f),
                                    size = size,
                                    blendMode = BlendMode.SrcAtop,
                                )
                                // The progress pie starts at -90° (12 o'clock) and sweeps
                                // clockwise. A fraction of 0.25 sweeps 90°, to 3 o'clock.
                                drawArc(
                                    color = progressColor,
                                    startAngle = -90f,
                                    sweepAngle = AchievementBadges.progressFraction(item.progress) * 360f,
                                    useCenter = true,
                                    topLeft = Offset(0f, 0f),
                                    size = size,
                                    blendMode = BlendMode.SrcAtop,
                                )
                            }
                        }
                    },
                contentAlignment = Alignment.Center,
            ) {
                // The level icon sits centred over the overlay. Tapping it sends the same
                // SeeBadgeDetails action as tapping the badge image.
                IconImage(
                    painter = painterResource(AchievementBadges.levelIconRes(item.level, item.type)),
                    modifier = Modifier.noRippleClickable {
                        onClick.invoke(ListAction.SeeBadgeDetails(item))
                    },
                )
            }
        }
    }
}
