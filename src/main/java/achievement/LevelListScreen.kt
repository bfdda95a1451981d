/*
 * Renders a scrolling list of levels with Compose: a header card for the current level, then one
 * row per level with a status marker, a vertical track, an icon card and, for unlocked levels, the
 * date it was achieved. LevelListScreen uses ConstraintLayout to place the list between a status
 * bar spacer and a banner slot, with a toolbar and an optional opaque header strip on top. Content
 * owns the LazyListState and reports the first visible index and its scroll offset back through
 * two callbacks, which together set showHeader. Each click handler that acts sends a
 * LevelDetailsEvent through onEvent, and each row picks its colors, alpha and marker from the
 * isUnlocked, isFirstUnReach and isCurrentLevel flags.
 */
package achievement

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import app.attrs.DrawableIds
import java.util.Calendar
import ui.autosize.AutoSizeText
import app.util.getStatusBarHeight
import ui.autosize.AutoSizeConfig
import app.breath.noRippleClickable
import app.resources.ThemeResources
import achievement2.CurrentLevelState
import achievement2.LevelData
import achievement2.LevelDetailsEvent
import achievement2.LevelDetailsState
import app.attrs.StringIds
import app.theme.AppColors
import app.theme.AppFontWeight
import app.theme.AppFonts
import app.util.dpToPx
import app.breath.AppIcon
import app.breath.AppImage
import app.breath.AppIconSupportRtl
import app.breath.HorizontalSpace
import app.breath.StatusBarSpace
import app.breath.VerticalSpace
import app.breath.WeightSpacer
import app.breath.highlightedText
import app.widget.rememberAppRipple

/**
 * Shows the header image stretched to full width at a 1.5 aspect ratio, capped at 260dp tall. A
 * centered column sits on top with a time-of-day strip, the level icon and the level name. Tapping
 * the strip or the icon sends SeeBadgeDetails with item.state.
 */
@Composable
private fun CurrentLevelItem(item: CurrentLevelState, onEvent: (LevelDetailsEvent) -> Unit) {
    Box {
        AppImage(
            painterResource(ThemeResources.headerBackground()),
            Modifier.fillMaxWidth().heightIn(max = 260.dp).aspectRatio(1.5f),
            contentScale = ContentScale.FillBounds
        )
        Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
            Box(
                Modifier.noRippleClickable {
                    onEvent(LevelDetailsEvent.SeeBadgeDetails(item.state))
                },
                contentAlignment = Alignment.TopCenter
            ) {
                // The hour is read from Calendar when this composes, so the strip changes only on
                // a later recomposition. For example, at 19:00 HOUR_OF_DAY is 19 and
                // levelTimeBackground returns the night drawable.
                AppImage(painterResource(levelTimeBackground(Calendar.getInstance().get(Calendar.HOUR_OF_DAY))), Modifier.size(86.dp, 48.dp))
                // The Box aligns both images to TopCenter, and the 24dp top padding lets the 170dp
                // icon overlap the lower half of the 48dp-tall strip.
                AppImage(painterResource(item.currentLevelIconId), Modifier.padding(top = 24.dp).size(170.dp))
            }
            Text(
                item.currentLevelName,
                style = AppFonts.bold.copy(color = AppColors.textPrimary, fontSize = 24.sp)
            )
        }
    }
}

/**
 * Draws the first level row. Unlike CommonLevelItem, it has a rounded, white-bordered gradient
 * band across its top and places its marker lower to make room for that band.
 */
@Composable
private fun FirstLevelItem(item: LevelData, onEvent: (LevelDetailsEvent) -> Unit) {
    ConstraintLayout(
        Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
            .noRippleClickable {
                onEvent(LevelDetailsEvent.SeeBadgeDetails(item.item))
            }
    ) {
        // The date ref is always given a composable, either the date Text or an empty Box, so
        // space and the vertical track always have an anchor below the card.
        val (background, cover, progressState, verticalProgress, title, content, date, space) = createRefs()
        Box(
            Modifier.border(1.dp, Color.White, RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
                .background(
                    Brush.verticalGradient(
                        0f to Color.White.copy(alpha = 0.4f),
                        1f to Color.White.copy(alpha = 1f)
                    )
                )
                .constrainAs(background) {
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    width = Dimension.matchParent
                    // Linking both top and bottom with fillToConstraints makes the gradient span
                    // the whole row height.
                    height = Dimension.fillToConstraints
                }
        )
        Box(
            Modifier.background(AppColors.background).constrainAs(cover) {
                // The cover is composed after the background, so it paints over everything except
                // a 24dp band at the top. That band is the only place the border and gradient
                // show.
                top.linkTo(background.top, 24.dp)
                bottom.linkTo(background.bottom)
                width = Dimension.matchParent
                height = Dimension.fillToConstraints
            }
        )
        ProgressState(
            Modifier.constrainAs(progressState) {
                // The 32dp top margin, against 20dp in CommonLevelItem, puts the marker 8dp below
                // the 24dp band.
                top.linkTo(parent.top, 32.dp)
                start.linkTo(parent.start)
            },
            item
        )
        Text(
            item.name,
            Modifier.constrainAs(title) {
                // Linking the title's top and bottom to the marker centers it vertically on the
                // 16dp-wide marker.
                top.linkTo(progressState.top)
                bottom.linkTo(progressState.bottom)
                start.linkTo(progressState.end, 8.dp)
            },
            style = AppFonts.bold.copy(color = AppColors.textPrimary, fontSize = 20.sp)
        )
        // The card starts at the title's start edge rather than the marker's, so the marker column
        // stays clear for the vertical track.
        InnerContent(
            Modifier.constrainAs(content) {
                top.linkTo(title.bottom, 8.dp)
                start.linkTo(title.start)
                end.linkTo(parent.end)
                width = Dimension.fillToConstraints
            },
            item
        )
        // highlightedText gets the full formatted sentence plus the date, so only the date part is
        // drawn with the emphasis weight and accent color.
        if (item.isUnlocked) {
            val achievedDate = item.date
            Text(
                highlightedText(
                    stringResource(StringIds.level_achieved_on, achievedDate),
                    SpanStyle(fontWeight = AppFontWeight.emphasis, color = AppColors.accent()),
                    highlight = achievedDate
                ),
                Modifier.constrainAs(date) {
                    top.linkTo(content.bottom, 8.dp)
                    start.linkTo(content.start)
                },
                style = AppFonts.regular.copy(color = AppColors.textPrimary, fontSize = 12.sp)
            )
        } else {
            // This placeholder has no top margin, so for locked levels the 16dp spacer follows the
            // card directly.
            Box(
                Modifier.constrainAs(date) {
                    top.linkTo(content.bottom)
                    start.linkTo(content.start)
                }
            )
        }
        // The fixed 16dp spacer gives the row its bottom padding and also marks where the vertical
        // track ends.
        Box(
            Modifier.constrainAs(space) {
                top.linkTo(date.bottom)
                height = Dimension.value(16.dp)
            }
        )
        // The track starts 4dp under the marker and ends at the row's bottom. Because its start
        // and end link to the marker's edges, the 2dp line is centered under it.
        VerticalProgress(
            Modifier.constrainAs(verticalProgress) {
                top.linkTo(progressState.bottom, 4.dp)
                bottom.linkTo(space.bottom)
                start.linkTo(progressState.start)
                end.linkTo(progressState.end)
                width = Dimension.value(2.dp)
                height = Dimension.fillToConstraints
            },
            item
        )
    }
}

/**
 * Lays out the same parts as FirstLevelItem on a plain white background, without the top band. The
 * caller's modifier is applied before the background and click handling.
 */
@Composable
private fun CommonLevelItem(item: LevelData, modifier: Modifier, onEvent: (LevelDetailsEvent) -> Unit) {
    ConstraintLayout(
        modifier.background(Color.White).fillMaxWidth().noRippleClickable {
            onEvent(LevelDetailsEvent.SeeBadgeDetails(item.item))
        }
    ) {
        val (progressState, verticalProgress, title, content, date, space) = createRefs()
        ProgressState(
            Modifier.constrainAs(progressState) {
                top.linkTo(parent.top, 20.dp)
                start.linkTo(parent.start)
            },
            item
        )
        // Locked levels use textSecondary for the title, so they read as dimmer than unlocked
        // ones.
        Text(
            item.name,
            Modifier.constrainAs(title) {
                top.linkTo(progressState.top)
                bottom.linkTo(progressState.bottom)
                start.linkTo(progressState.end, 8.dp)
            },
            style = AppFonts.bold.copy(
                color = if (item.isUnlocked) AppColors.textPrimary else AppColors.textSecondary,
                fontSize = 20.sp
            )
        )
        InnerContent(
            Modifier.constrainAs(content) {
                top.linkTo(title.bottom, 8.dp)
                start.linkTo(title.start)
                end.linkTo(parent.end)
                width = Dimension.fillToConstraints
            },
            item
        )
        if (item.isUnlocked) {
            val achievedDate = item.date
            Text(
                highlightedText(
                    stringResource(StringIds.level_achieved_on, achievedDate),
                    SpanStyle(fontWeight = AppFontWeight.emphasis, color = AppColors.accent()),
                    highlight = achievedDate
                ),
                Modifier.constrainAs(date) {
                    top.linkTo(content.bottom, 8.dp)
                    start.linkTo(content.start)
                },
                style = AppFonts.regular.copy(color = AppColors.textPrimary, fontSize = 12.sp)
            )
        } else {
            Box(
                Modifier.constrainAs(date) {
                    top.linkTo(content.bottom)
                    start.linkTo(content.start)
                }
            )
        }
        Box(
            Modifier.constrainAs(space) {
                top.linkTo(date.bottom)
                height = Dimension.value(16.dp)
            }
        )
        VerticalProgress(
            Modifier.constrainAs(verticalProgress) {
                top.linkTo(progressState.bottom, 4.dp)
                bottom.linkTo(space.bottom)
                start.linkTo(progressState.start)
                end.linkTo(progressState.end)
                width = Dimension.value(2.dp)
                height = Dimension.fillToConstraints
            },
            item
        )
    }
}

/**
 * Draws the rounded card inside each row. Unlocked levels get a 5% accent tint and show both the
 * name and goalTxt. Locked levels use cardBackground and show only the name, in secondary color.
 */
@Composable
private fun InnerContent(modifier: Modifier, item: LevelData) {
    Row(
        modifier.clip(RoundedCornerShape(16.dp))
            .background(if (item.isUnlocked) AppColors.accent(0.05f) else AppColors.cardBackground)
            .padding(horizontal = 12.dp)
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        AppImage(
            painterResource(item.iconId),
            Modifier.size(80.dp).graphicsLayer {
                // There are three alpha tiers: unlocked levels draw at full opacity, the first
                // unreached level at 0.5, and every other locked level at 0.3.
                alpha = if (item.isUnlocked) 1f else if (item.isFirstUnReach) 0.5f else 0.3f
            },
            // Levels that are neither unlocked nor next are shown in grayscale
            colorFilter = if (!item.isUnlocked && !item.isFirstUnReach) {
                ColorFilter.colorMatrix(ColorMatrix().apply { setToSaturation(0f) })
            } else {
                null
            }
        )
        HorizontalSpace(8.dp)
        Column {
            if (item.isUnlocked) {
                AutoSizeText(
                    item.name,
                    style = AppFonts.bold.copy(color = AppColors.textPrimary, fontSize = 16.sp),
                    sizeConfig = AutoSizeConfig()
                )
                VerticalSpace(4.dp)
                Text(
                    item.goalTxt,
                    style = AppFonts.regular.copy(color = AppColors.textSecondary, fontSize = 13.sp)
                )
            } else {
                AutoSizeText(
                    item.name,
                    style = AppFonts.bold.copy(color = AppColors.textSecondary, fontSize = 16.sp),
                    sizeConfig = AutoSizeConfig()
                )
            }
        }
    }
}

/**
 * Draws a 10%-opacity track down the full canvas height, then overlays the accent color from the
 * top to progress times the height. For example, with a height of 100px and progress 0.4, the
 * accent runs from 0 to 40px. The stroke width equals the canvas width, so with Butt caps the line
 * fills the canvas exactly and the CircleShape clip rounds its ends.
 */
@Composable
private fun VerticalProgress(modifier: Modifier, item: LevelData) {
    val inactiveColor = AppColors.textPrimary.copy(alpha = 0.1f)
    val activeColor = AppColors.accent()
    Canvas(modifier.clip(CircleShape)) {
        val lineWidth = size.width
        val centerX = lineWidth / 2f
        drawLine(
            inactiveColor,
            Offset(centerX, 0f),
            Offset(centerX, size.height),
            lineWidth,
            StrokeCap.Butt
        )
        // Locked levels show only the grey track, whatever their progress value.
        if (item.isUnlocked && item.progress > 0f) {
            drawLine(
                activeColor,
                Offset(centerX, 0f),
                Offset(centerX, size.height * item.progress),
                lineWidth,
                StrokeCap.Butt
            )
        }
    }
}

/**
 * Picks the marker in a fixed order: the current-level icon, then a 9dp filled dot for unlocked
 * levels, then a 12dp hollow ring. Because the current-level check comes first, a current level
 * that is also unlocked shows the icon.
 */
@Composable
private fun ProgressState(modifier: Modifier, item: LevelData) {
    Box(modifier.width(16.dp), contentAlignment = Alignment.Center) {
        if (item.isCurrentLevel) {
            AppIcon(
                painterResource(DrawableIds.ic_level_current),
                Modifier.size(16.dp),
                tint = AppColors.accent()
            )
        } else if (item.isUnlocked) {
            Box(Modifier.size(9.dp).clip(CircleShape).background(AppColors.accent()))
        } else {
            Box(
                Modifier.size(12.dp).clip(CircleShape)
                    .border(2.5.dp, AppColors.textPrimary.copy(alpha = 0.1f), CircleShape)
            )
        }
    }
}

/**
 * Children are composed in order (list, banner, status bar, header, toolbar), so later ones draw
 * above earlier ones. That is why the header strip covers the list and the toolbar sits on top of
 * the header.
 */
@Composable
internal fun LevelListScreen(
    state: LevelDetailsState,
    onEvent: (LevelDetailsEvent) -> Unit,
    bannerAdGroup: @Composable (Modifier) -> Unit
) {
    ConstraintLayout(
        Modifier.background(AppColors.background)
            .background(
                Brush.verticalGradient(
                    listOf(AppColors.accent(0.07f), AppColors.accent(0.1f), AppColors.accent(0.08f))
                )
            )
            .fillMaxSize()
    ) {
        val (statusBar, toolbar, content, banner, header) = createRefs()
        var showHeader by remember { mutableStateOf(false) }
        // The header threshold is the status bar height plus the toolbar's 20dp top padding, in
        // pixels. For example, with a 72px status bar and 20dp equal to 60px, an offset of 140
        // turns the header on and 120 turns it off.
        val toolbarTopPaddingPx = dpToPx(20.dp)
        val statusBarHeight = getStatusBarHeight(LocalContext.current)
        // The offset callback only ever sees offsets while the current-level card is first
        // visible. The index callback can set showHeader to true but never false, so the header is
        // hidden again only once the offset callback runs back at index 0.
        Content(
            Modifier.constrainAs(content) {
                top.linkTo(statusBar.bottom)
                bottom.linkTo(banner.top)
                height = Dimension.fillToConstraints
            },
            state,
            onEvent,
            { offset -> showHeader = offset > statusBarHeight + toolbarTopPaddingPx },
            { index -> if (index > 0) showHeader = true }
        )
        // The list's bottom is linked to the banner's top, so the list ends above whatever the
        // banner slot draws.
        bannerAdGroup(
            Modifier.constrainAs(banner) {
                bottom.linkTo(parent.bottom)
            }
        )
        StatusBarSpace(
            Modifier.fillMaxWidth().constrainAs(statusBar) {
                top.linkTo(parent.top)
            }
        )
        // The header spans from the screen top to the toolbar's bottom. It stacks the base
        // background under a 7% accent tint to match the top of the screen gradient.
        if (showHeader) {
            Box(
                Modifier.fillMaxWidth()
                    // Swallows clicks so the list below the header is not hit
                    .noRippleClickable {}
                    .background(AppColors.background)
                    .background(AppColors.accent(0.07f))
                    .constrainAs(header) {
                        top.linkTo(parent.top)
                        bottom.linkTo(toolbar.bottom)
                        height = Dimension.fillToConstraints
                    }
            )
        }
        // The toolbar's top is linked to the status bar's bottom, so it always sits just below the
        // status bar.
        ToolBar(
            Modifier.constrainAs(toolbar) {
                top.linkTo(statusBar.bottom)
            },
            onEvent
        )
    }
}

/**
 * The 20dp top padding is applied before height(44.dp), so the toolbar occupies 64dp in total. The
 * back icon sends Back with an unbounded 20dp ripple, and the action icon sends Dismiss with no
 * ripple.
 */
@Composable
private fun ToolBar(modifier: Modifier, onEvent: (LevelDetailsEvent) -> Unit) {
    Row(
        modifier.padding(top = 20.dp).height(44.dp).fillMaxWidth().padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        AppIconSupportRtl(
            painterResource(DrawableIds.ic_back),
            Modifier.clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = rememberAppRipple(bounded = false, radius = 20.dp),
                onClick = { onEvent(LevelDetailsEvent.Back) }
            ).size(24.dp)
        )
        // The weighted spacer pushes the action icon to the far end of the row.
        WeightSpacer(1f)
        AppIcon(
            painterResource(DrawableIds.ic_toolbar_action),
            Modifier.size(24.dp).noRippleClickable {
                onEvent(LevelDetailsEvent.Dismiss)
            }
        )
    }
}

/**
 * Keeps the list's scroll position and reports it upward. It also scrolls to state.scrollItemIndex
 * when that value changes, including on first composition.
 */
@Composable
private fun Content(
    modifier: Modifier,
    state: LevelDetailsState,
    onEvent: (LevelDetailsEvent) -> Unit,
    onScrollOffset: (Int) -> Unit,
    onFirstVisibleIndex: (Int) -> Unit
) {
    val lazyListState = rememberLazyListState()
    // Each derivedStateOf mirrors one scroll value as plain state, so the effects below restart
    // only when that value actually changes.
    val scrollOffset by remember { derivedStateOf { lazyListState.firstVisibleItemScrollOffset } }
    val firstItemIndex by remember { derivedStateOf { lazyListState.firstVisibleItemIndex } }
    // The offset is reported only while the current-level card is the first visible item. Offsets
    // of later items are never passed up.
    LaunchedEffect(scrollOffset, firstItemIndex) {
        if (firstItemIndex == 0) {
            onScrollOffset(scrollOffset)
        }
    }
    LaunchedEffect(firstItemIndex) {
        onFirstVisibleIndex(firstItemIndex)
    }
    // List indexes include the current-level card and the spacer, so the level at position i in
    // levelData is item i + 2.
    LaunchedEffect(state.scrollItemIndex) {
        lazyListState.scrollToItem(state.scrollItemIndex)
    }
    LazyColumn(modifier.padding(horizontal = 16.dp), state = lazyListState) {
        // Level rows are keyed by levelData.level. LazyColumn requires unique keys, so two entries
        // with the same level would fail.
        item(key = "currentLevel") {
            CurrentLevelItem(state.currentLevelState, onEvent)
        }
        item {
            Spacer(Modifier.height(16.dp))
        }
        itemsIndexed(
            state.levelData,
            key = { _, levelData -> levelData.level }
        ) { index, levelData ->
            if (index == 0) {
                // Only the first entry gets the banded FirstLevelItem. Every later entry uses
                // CommonLevelItem with an empty Modifier.
                FirstLevelItem(levelData, onEvent)
            } else {
                CommonLevelItem(levelData, Modifier, onEvent)
            }
        }
        // The bottom 24dp spacer is added only when there is at least one level row.
        if (state.levelData.isNotEmpty()) {
            item {
                Spacer(Modifier.height(24.dp))
            }
        }
    }
}

/**
 * Maps the hour to a background drawable: 0 to 5 gives dawn, 6 to 17 gives day, and 18 to 23 gives
 * night. Any value outside 0 to 17, including negative hours, falls through to night.
 */
private fun levelTimeBackground(hour: Int): Int =
    if (hour in 0 until 6) {
        DrawableIds.bg_level_dawn
    } else if (hour in 6 until 18) {
        DrawableIds.bg_level_day
    } else {
        DrawableIds.bg_level_night
    }
