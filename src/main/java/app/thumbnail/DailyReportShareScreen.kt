/*
 * Shows a daily step report as swipeable image cards and lets the user share the current card as a
 * rendered Picture. DailyReportShareScreen drives a HorizontalPager over a large virtual page
 * range and maps each virtual page to a real image with modulo pageCount. Tapping a share button
 * in BottomSharePanel only stores a pending event. While that event is pending, the current page
 * also composes an invisible copy of its card. The copy records its drawing into a Picture and
 * passes it back inside a new event of the same kind, then the pending event is cleared. All data
 * comes from DailyReportShareState, and every user action leaves through onEvent.
 */
package app.thumbnail

import android.graphics.Picture
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.foundation.pager.rememberPagerState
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.draw
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import ui.autosize.AutoSizeConfig
import ui.autosize.AutoSizeText
import basecore.R as BaseR
import dateutil.dayOfMonth
import dates.formatDate
import calendar.CalendarDateUtils
import calendar.CalendarUtils
import app.main.WeatherChartLoader
import app.steps.TimeFormatter
import app.steps.BitmapLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pedometer.R
import app.dailyreport.DailyReportShareEvent
import app.dailyreport.DailyReportShareImageItem
import app.dailyreport.DailyReportShareState
import skin.SkinResources
import app.theme.AppColors
import app.theme.AppTypography
import timeformat.dayTitleText
import app.utils.TimeUtils.toMinutes
import app.breath.TitleBar
import app.breath.AppIcon
import app.breath.HeightSpacer
import app.breath.StatusBarSpacer
import app.breath.WeightSpacer
import app.breath.WidthSpacer
import app.breath.noRippleClickable
import kotlin.math.abs
import kotlin.math.max

/**
 * Root screen: it reports page changes, image replacement, cancel and share events through
 * onEvent, and holds only local layout and pending-share state.
 */
@Composable
fun DailyReportShareScreen(
    state: DailyReportShareState,
    onEvent: (DailyReportShareEvent) -> Unit,
) {
    // Real number of cards. Every virtual page index is reduced with % pageCount, so the list must
    // have at least one entry.
    val pageCount = state.images.size
    // The pager runs over a large virtual range so that it can be scrolled endlessly in both directions.
    val virtualPageCount by remember { mutableIntStateOf(5000) }
    // Starts at curImageIndex, near the low end of the virtual range; the effect below moves it
    // toward the middle.
    val pagerState = rememberPagerState(
        initialPage = state.curImageIndex,
    ) {
        virtualPageCount
    }

    // After 200 ms, jumps to a page near the middle whose remainder equals curImageIndex, which
    // leaves room to swipe both ways. Example: 5000 pages, pageCount 3, index 2 gives half 2500,
    // 2500 - 1 = 2499, plus 2 = 2501, and 2501 % 3 = 2.
    LaunchedEffect(Unit) {
        delay(200L)
        val half = virtualPageCount / 2
        pagerState.scrollToPage(half - half % pageCount + state.curImageIndex)
    }
    // Runs on first composition and on every page change, reporting the real index (virtual page %
    // pageCount) back to the caller.
    LaunchedEffect(pagerState.currentPage) {
        onEvent(DailyReportShareEvent.ChangeImagePage(pagerState.currentPage % pageCount))
    }

    val itemSpacing = 12.dp
    val density = LocalDensity.current
    // Measured pager size in pixels, set by onSizeChanged; both stay 0 until the first layout
    // pass.
    var pageWidth by remember { mutableIntStateOf(0) }
    var pageHeight by remember { mutableIntStateOf(0) }
    // Card width is 75% of the pager height, which matches the 0.75 aspect ratio of the cards.
    // Example: a 400 dp tall pager gives 300 dp wide cards.
    val itemWidthDp by remember(pageHeight) {
        mutableFloatStateOf(with(density) { pageHeight.toDp() }.value * 0.75f)
    }
    val itemWidthPx by remember(itemWidthDp) {
        mutableFloatStateOf(with(density) { itemWidthDp.dp.toPx() })
    }
    // Horizontal padding that centers the current item inside the pager.
    val sidePadding by remember(pageWidth, itemWidthPx) {
        // Stays 0 until the pager has been measured. Example: pageWidth 1080 px and itemWidthPx
        // 900 px give 90 px, stored as its dp value.
        if (pageWidth != 0 && itemWidthPx != 0.0f) {
            mutableFloatStateOf(with(density) { max(0.0f, (pageWidth - itemWidthPx) / 2).toDp() }.value)
        } else {
            mutableFloatStateOf(0.0f)
        }
    }
    // Set by BottomSharePanel and cleared once the invisible capture copy has delivered its
    // Picture; while it is non-null, the current page composes that copy.
    var pendingShareEvent by remember { mutableStateOf<DailyReportShareEvent?>(null) }
    val screenHeightDp = LocalConfiguration.current.screenHeightDp

    // The two backgrounds stack: opaque white first, then a 4% primary tint drawn over it.
    Box(
        modifier = Modifier.fillMaxSize().background(AppColors.white).background(AppColors.primary(0.04f)),
    ) {
        // Decorative header drawn first in the Box, so the Column below paints over it.
        Image(
            painter = painterResource(SkinResources.shareBackgroundRes()),
            contentDescription = "",
            modifier = Modifier.fillMaxWidth().height(280.dp),
            contentScale = ContentScale.Fit,
        )
        Column(modifier = Modifier.fillMaxSize()) {
            StatusBarSpacer(Modifier)
            TitleBar(Modifier, R.string.daily_report_share) {
                onEvent(DailyReportShareEvent.Cancel)
            }
            // Fills the height between the title bar and the share panel; the two equal 73-weight
            // spacers keep the pager and indicator vertically centred.
            Column(modifier = Modifier.weight(1f)) {
                WeightSpacer(73f)
                // Side cards are scaled to 0.9, so each one shrinks inward by itemWidth*0.05 on
                // every side. The negative spacing term cancels that shrink, so the visible gap
                // stays itemSpacing. Example: 300 dp cards give -15 dp + 12 dp = -3 dp layout
                // spacing and a visible gap of 12 dp. The end padding is divided by 0.9 and the
                // fling snaps to the next page after 30% of a page is dragged.
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier
                        .height((screenHeightDp * 0.56).dp)
                        .onSizeChanged {
                            pageWidth = it.width
                            pageHeight = it.height
                        },
                    contentPadding = PaddingValues(start = sidePadding.dp, end = sidePadding.dp / 0.9f),
                    pageSize = PageSize.Fixed(itemWidthDp.dp),
                    pageSpacing = (-itemWidthDp * (1 - 0.9f) / 2).dp + itemSpacing,
                    flingBehavior = PagerDefaults.flingBehavior(
                        state = pagerState,
                        snapPositionalThreshold = 0.3f,
                    ),
                ) { page ->
                    val imageIndex = page % pageCount
                    // 1 for the centred page, falling linearly to 0 one page away. Example:
                    // currentPage 10, offset 0.4, page 11 gives |10 - 11 + 0.4| = 0.6, so the
                    // fraction is 0.4 and scale = 0.9 + 0.1*0.4 = 0.94.
                    val pageFraction = 1.0f - abs(
                        pagerState.currentPage - page + pagerState.currentPageOffsetFraction
                    ).coerceIn(0.0f, 1.0f)
                    val scale = 0.9f + (1 - 0.9f) * pageFraction
                    // Both ends of this interpolation are 1.0, so alpha is 1.0 for every page.
                    val alpha = 1.0f + (1 - 1.0f) * pageFraction
                    // The capture copy is placed before the visible card and uses zIndex -1, so
                    // the visible card draws on top of it.
                    Box {
                        // The pending share renders an off-screen copy of the current card to capture it.
                        if (alpha == 1.0f && page == pagerState.currentPage && pendingShareEvent != null) {
                            // The wrapper forwards the picture-bearing event and then clears the
                            // pending event, which removes the capture copy from composition.
                            InvisibleSharePageItem(
                                event = pendingShareEvent,
                                state = state,
                                index = imageIndex,
                                onEvent = {
                                    onEvent(it)
                                    pendingShareEvent = null
                                },
                            )
                        }
                        // The visible card has no onPicture, so it records nothing. Scaling in
                        // graphicsLayer changes only drawing, not the layout size the pager uses.
                        DailyReportSharePageItem(
                            modifier = Modifier
                                .graphicsLayer {
                                    scaleX = scale
                                    scaleY = scale
                                }
                                .alpha(alpha)
                                .clip(RoundedCornerShape(16.dp))
                                .aspectRatio(0.75f, true),
                            item = state.images[imageIndex],
                            state = state,
                            index = imageIndex,
                            onEvent = onEvent,
                            onPicture = null,
                        )
                    }
                }
                // Takes the real index from the virtual page, so the dot count stays at pageCount.
                PageIndicator(
                    modifier = Modifier,
                    pageCount = pageCount,
                    currentPage = pagerState.currentPage % pageCount,
                )
                WeightSpacer(73f)
            }
            // Share taps only mark the event as pending; the caller receives it later, with a
            // Picture attached, from the capture copy.
            BottomSharePanel(
                modifier = Modifier,
                onEvent = {
                    pendingShareEvent = it
                },
            )
        }
    }
}

/**
 * One rounded pill per page: the current page is 16 dp wide in the full primary colour, and the
 * others are 8 dp wide in 20% gray.
 */
@Composable
private fun PageIndicator(
    modifier: Modifier,
    pageCount: Int,
    currentPage: Int,
) {
    Row(
        modifier = modifier.fillMaxWidth().padding(top = 24.dp),
        horizontalArrangement = Arrangement.Center,
    ) {
        repeat(pageCount) { index ->
            val dotModifier = modifier
                .size(width = (if (index == currentPage) 16 else 8).dp, height = 8.dp)
                .clip(RoundedCornerShape(4.dp))
            val color = if (index == currentPage) {
                AppColors.primary(1.0f)
            } else {
                AppColors.gray(0.2f)
            }
            Box(modifier = dotModifier.background(color))
            // Spacers go only between dots, so no trailing gap shifts the centred row.
            if (index != pageCount - 1) {
                WidthSpacer(6.dp)
            }
        }
    }
}

/**
 * Centred column with a white icon, a value in AutoSizeText that does not wrap, and a 60% white
 * label.
 */
@Composable
private fun TrendItem(
    modifier: Modifier = Modifier,
    @DrawableRes iconRes: Int,
    value: String,
    label: String,
) {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        AppIcon(
            painter = painterResource(iconRes),
            modifier = Modifier.size(24.dp),
            tint = AppColors.white,
        )
        AutoSizeText(
            text = value,
            modifier = Modifier.padding(top = 8.dp),
            color = AppColors.white,
            softWrap = false,
            style = AppTypography.semiBold.copy(fontSize = 20.sp),
            sizeConfig = AutoSizeConfig(),
        )
        Text(
            text = label,
            modifier = Modifier.padding(top = 4.dp),
            style = AppTypography.regular.copy(color = AppColors.white.copy(alpha = 0.6f), fontSize = 14.sp),
        )
    }
}

/**
 * Full report card. Passing onPicture switches it into capture mode: the content is recorded into
 * a Picture and the image is loaded during composition. Without onPicture it draws normally and
 * loads the photo in the background.
 */
@Composable
private fun DailyReportSharePageItem(
    modifier: Modifier,
    item: DailyReportShareImageItem,
    state: DailyReportShareState,
    index: Int,
    onEvent: ((DailyReportShareEvent) -> Unit)?,
    onPicture: ((Picture) -> Unit)?,
) {
    val capturePicture = onPicture != null
    Box(modifier = modifier) {
        Box(
            modifier = if (capturePicture) {
                // Records the drawn content into a Picture that is handed to onPicture.
                Modifier.drawWithCache {
                    // drawWithCache runs this block again when the size changes, so a new Picture
                    // is made with the truncated pixel size.
                    val picture = Picture()
                    val width = size.width.toInt()
                    val height = size.height.toInt()
                    onDrawWithContent {
                        // Records the content into the Picture, draws that Picture onto the real
                        // canvas so the content still appears, and then hands it to onPicture.
                        // This happens on every draw pass.
                        val pictureCanvas = Canvas(picture.beginRecording(width, height))
                        draw(this, layoutDirection, pictureCanvas, size) {
                            this@onDrawWithContent.drawContent()
                        }
                        picture.endRecording()
                        drawIntoCanvas { canvas -> canvas.nativeCanvas.drawPicture(picture) }
                        onPicture?.invoke(picture)
                    }
                }
            } else {
                Modifier
            },
        ) {
            val path = item.path
            // In capture mode the bitmap is decoded here, during composition, so the first
            // recorded frame already contains the photo rather than the resource fallback. Visible
            // cards start as null and show item.resId until the background load finishes.
            var image by remember(path) {
                if (capturePicture) {
                    if (path.isEmpty()) {
                        mutableStateOf<ImageBitmap?>(null)
                    } else {
                        val bitmap = BitmapLoader.decodeSampledBitmap(path, 960, 1278)
                        mutableStateOf<ImageBitmap?>(bitmap?.asImageBitmap())
                    }
                } else {
                    mutableStateOf<ImageBitmap?>(null)
                }
            }
            // Runs in both modes whenever path is non-empty, decoding on Dispatchers.IO and
            // replacing image. In capture mode this decodes the same file a second time.
            LaunchedEffect(path) {
                if (path.isNotEmpty()) {
                    launch(Dispatchers.IO) {
                        image = BitmapLoader.decodeSampledBitmap(path, 960, 1278)?.asImageBitmap()
                    }
                }
            }
            // Copied to a local val so the null check smart-casts the delegated state.
            val currentImage = image
            if (currentImage == null) {
                Image(
                    painter = painterResource(item.resId),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            } else {
                Image(
                    bitmap = currentImage,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            }
            // Text overlay on the image; the 48, 60 and 26 weight spacers split the leftover
            // height in that ratio.
            Column(modifier = Modifier.fillMaxSize()) {
                HeightSpacer(20.dp)
                Text(
                    text = dayTitleText(state.yesterdayTime),
                    modifier = Modifier.padding(horizontal = 20.dp),
                    style = AppTypography.regular.copy(color = AppColors.white, fontSize = 40.sp),
                )
                // Month name followed by the day of month, both from yesterdayTime.
                Text(
                    text = CalendarUtils.monthName(CalendarDateUtils.getMonth(state.yesterdayTime), false) + " " + dayOfMonth(state.yesterdayTime),
                    modifier = Modifier.padding(horizontal = 20.dp),
                    style = AppTypography.regular.copy(color = AppColors.white.copy(alpha = 0.5f), fontSize = 14.sp),
                )
                WeightSpacer(48f)
                Text(
                    text = stringResource(BaseR.string.steps),
                    modifier = Modifier.padding(horizontal = 20.dp),
                    style = AppTypography.medium.copy(color = AppColors.white.copy(alpha = 0.8f), fontSize = 16.sp),
                )
                Text(
                    text = state.yesterdayStep.toString(),
                    modifier = Modifier.padding(horizontal = 20.dp),
                    style = AppTypography.bold.copy(color = AppColors.white, fontSize = 48.sp),
                )
                WeightSpacer(60f)
                OtherDataPanel(state)
                WeightSpacer(26f)
                // 48 dp half-transparent black strip with the logo and app name at the bottom of
                // the card.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(AppColors.black.copy(alpha = 0.5f))
                        .height(48.dp)
                        .padding(start = 20.dp, end = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    AppIcon(
                        painter = painterResource(R.drawable.ic_share_logo),
                        modifier = Modifier.size(24.dp),
                    )
                    AutoSizeText(
                        text = stringResource(R.string.share_app_name),
                        modifier = Modifier.padding(start = 8.dp),
                        softWrap = false,
                        style = AppTypography.medium.copy(color = AppColors.white, fontSize = 14.sp),
                    )
                }
            }
        }
        // Image-replace button in the top-end corner. It sends ChangeImage with the real index.
        // The capture copy passes a null onEvent, so tapping it there does nothing.
        AppIcon(
            painter = painterResource(R.drawable.ic_share_replace),
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = 16.dp, end = 16.dp)
                .size(36.dp)
                .clickable {
                    onEvent?.invoke(DailyReportShareEvent.ChangeImage(index))
                },
        )
    }
}

/**
 * Three equal-weight TrendItem cells for distance, calories and duration from the state.
 */
@Composable
private fun OtherDataPanel(
    state: DailyReportShareState
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Only the unit label follows isMetricUnits; yesterdayDistance is displayed as given,
        // after formatting.
        val distanceUnit = if (state.isMetricUnits) {
            stringResource(BaseR.string.km)
        } else {
            stringResource(BaseR.string.mile)
        }
        // Distance is converted to Float and passed through formatTwoDecimals before display.
        TrendItem(
            modifier = Modifier.weight(1f),
            iconRes = R.drawable.ic_distance,
            value = WeatherChartLoader.formatTwoDecimals(state.yesterdayDistance.toFloat()).toString(),
            label = distanceUnit,
        )
        TrendItem(
            modifier = Modifier.weight(1f),
            iconRes = R.drawable.ic_calorie,
            value = WeatherChartLoader.formatOneDecimal(state.yesterdayCalorie).toString(),
            label = stringResource(R.string.kcal),
        )
        // Duration goes through toMinutes and then formatDuration, and is labelled with the
        // minutes string.
        TrendItem(
            modifier = Modifier.weight(1f),
            iconRes = R.drawable.ic_duration,
            value = TimeFormatter.formatDuration(toMinutes(state.yesterdayDuration)).toString(),
            label = stringResource(R.string.min),
        )
    }
}

/**
 * Builds the off-screen card for a pending share event. Facebook gets a separate 1.91:1 landscape
 * layout; the other share types reuse the 0.75 portrait card in capture mode.
 */
@Composable
private fun InvisibleSharePageItem(
    event: DailyReportShareEvent?,
    state: DailyReportShareState,
    index: Int,
    onEvent: (DailyReportShareEvent) -> Unit,
) {
    // The Facebook layout reports its Picture straight back as a new ShareFacebook event.
    if (event is DailyReportShareEvent.ShareFacebook) {
        InvisibleFacebookSharePageItem(
            modifier = Modifier
                .zIndex(-1.0f)
                .clip(RoundedCornerShape(16.dp))
                .aspectRatio(1.91f, true),
            item = state.images[index],
            state = state,
            onPicture = {
                onEvent(DailyReportShareEvent.ShareFacebook(it))
            },
        )
    } else {
        // The event is rebuilt as the same share type with the recorded Picture. A pending event
        // of any other type produces no callback.
        DailyReportSharePageItem(
            modifier = Modifier
                .zIndex(-1.0f)
                .clip(RoundedCornerShape(16.dp))
                .aspectRatio(0.75f, true),
            item = state.images[index],
            state = state,
            index = index,
            onEvent = null,
            onPicture = { picture ->
                if (event is DailyReportShareEvent.ShareInstagram) {
                    onEvent(DailyReportShareEvent.ShareInstagram(picture))
                } else if (event is DailyReportShareEvent.ShareTwitter) {
                    onEvent(DailyReportShareEvent.ShareTwitter(picture))
                } else if (event is DailyReportShareEvent.ShareMore) {
                    onEvent(DailyReportShareEvent.ShareMore(picture))
                }
            },
        )
    }
}

/**
 * Landscape card used only for the Facebook capture. It always records its drawing and decodes the
 * bitmap only during composition, with no background reload.
 */
@Composable
private fun InvisibleFacebookSharePageItem(
    modifier: Modifier,
    item: DailyReportShareImageItem,
    state: DailyReportShareState,
    onPicture: (Picture) -> Unit,
) {
    Box(modifier = modifier) {
        Box(
            // Records the drawn content into a Picture that is handed to onPicture.
            modifier = Modifier.drawWithCache {
                val picture = Picture()
                val width = size.width.toInt()
                val height = size.height.toInt()
                onDrawWithContent {
                    val pictureCanvas = Canvas(picture.beginRecording(width, height))
                    draw(this, layoutDirection, pictureCanvas, size) {
                        this@onDrawWithContent.drawContent()
                    }
                    picture.endRecording()
                    drawIntoCanvas { canvas -> canvas.nativeCanvas.drawPicture(picture) }
                    onPicture(picture)
                }
            },
        ) {
            val path = item.path
            // Read-only state: the image is decided once for each path, and an empty path falls
            // back to item.resId.
            val image by remember(path) {
                if (path.isEmpty()) {
                    mutableStateOf<ImageBitmap?>(null)
                } else {
                    val bitmap = BitmapLoader.decodeSampledBitmap(path, 960, 1278)
                    mutableStateOf<ImageBitmap?>(bitmap?.asImageBitmap())
                }
            }
            val currentImage = image
            if (currentImage == null) {
                Image(
                    painter = painterResource(item.resId),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            } else {
                Image(
                    bitmap = currentImage,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            }
            Column(modifier = Modifier.fillMaxSize()) {
                // Weighted text area above the branding strip; the 20 and 16 weight spacers place
                // the date, step count and goal line within it.
                Column(modifier = Modifier.weight(1f).padding(horizontal = 20.dp)) {
                    WeightSpacer(20f)
                    Text(
                        text = formatDate(state.yesterdayTime),
                        style = AppTypography.regular.copy(
                            color = AppColors.white.copy(alpha = 0.8f),
                            fontSize = 14.sp,
                        ),
                    )
                    Text(
                        text = state.yesterdayStep.toString(),
                        style = AppTypography.bold.copy(color = AppColors.white, fontSize = 44.sp),
                    )
                    // The step goal is inserted as text into the goal_steps_format string.
                    Text(
                        text = stringResource(R.string.goal_steps_format, state.stepGoal.toString()),
                        style = AppTypography.medium.copy(color = AppColors.white, fontSize = 16.sp),
                    )
                    WeightSpacer(16f)
                }
                // Same branding strip as the portrait card, but 36 dp tall with 12 sp text to fit
                // the wider, shorter card.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(AppColors.black.copy(alpha = 0.5f))
                        .height(36.dp)
                        .padding(start = 20.dp, end = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    AppIcon(
                        painter = painterResource(R.drawable.ic_share_logo),
                        modifier = Modifier.size(24.dp),
                    )
                    AutoSizeText(
                        text = stringResource(R.string.share_app_name),
                        modifier = Modifier.padding(start = 8.dp),
                        softWrap = false,
                        style = AppTypography.medium.copy(color = AppColors.white, fontSize = 12.sp),
                    )
                }
            }
        }
    }
}

/**
 * White panel with rounded top corners and four share icons spread evenly. Each icon sends its
 * share event with a null Picture, which the screen keeps as pending.
 */
@Composable
private fun BottomSharePanel(
    modifier: Modifier,
    onEvent: (DailyReportShareEvent) -> Unit,
) {
    val screenWidthDp = LocalConfiguration.current.screenWidthDp
    val screenHeightDp = LocalConfiguration.current.screenHeightDp
    // Remembered without keys, so the ratio is taken at first composition. Example: 800x360 dp
    // gives 2.22, which is over 1.76, so the bottom padding is 48 dp; 600x360 gives 1.67, so it is
    // 24 dp.
    val screenRatio by remember { mutableFloatStateOf(screenHeightDp.toFloat() / screenWidthDp) }
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
            .background(AppColors.white)
            .padding(start = 47.dp, top = 24.dp, end = 47.dp)
            .padding(bottom = if (screenRatio > 1.76f) 48.dp else 24.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        AppIcon(
            painter = painterResource(R.drawable.ic_share_facebook),
            modifier = Modifier.size(46.dp).noRippleClickable {
                onEvent(DailyReportShareEvent.ShareFacebook(null))
            },
        )
        AppIcon(
            painter = painterResource(R.drawable.ic_share_instagram),
            modifier = Modifier.size(46.dp).noRippleClickable {
                onEvent(DailyReportShareEvent.ShareInstagram(null))
            },
        )
        AppIcon(
            painter = painterResource(R.drawable.ic_share_whatsapp),
            modifier = Modifier.size(46.dp).noRippleClickable {
                // The icon drawn here is ic_share_whatsapp, and it sends ShareTwitter.
                onEvent(DailyReportShareEvent.ShareTwitter(null))
            },
        )
        AppIcon(
            painter = painterResource(R.drawable.ic_share_more),
            modifier = Modifier.size(46.dp).noRippleClickable {
                onEvent(DailyReportShareEvent.ShareMore(null))
            },
        )
    }
}
