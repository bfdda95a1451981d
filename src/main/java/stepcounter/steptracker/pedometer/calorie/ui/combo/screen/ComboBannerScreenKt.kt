/*
 * Builds the combo (streak) detail screen in Compose and the calendar, drawing and constraint
 * helpers it uses. ComboDetailScreen reads ComboDetailState.data and hands it to the render
 * functions, and every user action leaves as a DialogEvent through onEvent. A tapped calendar day
 * travels as a DatePosition into a remembered state, which shows a tooltip overlay until it is
 * dismissed. CalendarSection hosts one ComboCalendarView through AndroidView and feeds it the
 * chart list once per list change, using a Boolean flag that its update callback checks and
 * clears. The remaining helpers draw the streak count on a canvas, play Lottie animations and
 * build constraint sets keyed by three shared ids.
 */
package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.constraintlayout.compose.ConstraintLayout
import app.attrs.StringDecoder
import app.breath.StatusBarSpacer
import app.state2.ComboDetailState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.max
import app.breath.VerticalSpacer
import app.breath.highlightedText
import common.highlightWords
import app.state2.ComboDetailData
import app.state2.ComboChartData
import res.R
import app.theme.AppColors
import app.theme.AppTypography
import android.content.Context
import android.graphics.Paint
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.airbnb.lottie.compose.rememberLottieComposition
import common.AnimationRes
import app.util.dpToPx
import dimens.spToPx
import app.font.TypefaceProvider
import kotlinx.coroutines.delay
import theme.ColorBuilder
import app.breath.LottieImage
import app.breath.isRtl
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import calendar.CalendarDateUtils
import app.breath.debouncedClickable
import app.attrs.DrawableIds
import app.attrs.ResourceIds
import app.state2.DialogEvent
import app.theme.AppFonts
import app.breath.HeightSpacer
import app.breath.WidthSpacer
import app.breath.annotatedStringResource
import app.breath.appIcon
import app.breath.rememberRippleLocal
import android.os.Build
import androidx.compose.runtime.setValue
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.Dp
import app.breath.ButtonText
import app.breath.HorizontalSpace
import app.breath.TintedIcon
import app.breath.VerticalSpace
import app.breath.noRippleClickable
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.DpOffset
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintSetScope
import app.util.pxToDp
import app.events.PurchaseEventTracker
import app.steps.TimeFormatter
import app.state2.CalendarSelectedMonthData
import app.state2.StreakChallengeState
import tooltip.TooltipAlignment
import tooltip.TooltipProperties
import app.breath.AppIcon
import app.breath.HorizontalSpacer
import widgets.TooltipBubble
import app.events.EventTracker
import android.view.View
import androidx.compose.ui.viewinterop.AndroidView
import app.StringCipher

private val firstDecodedString = StringDecoder.decode("", "")
private val secondDecodedString = StringDecoder.decode("", "")

/**
 * Top-level screen. showDayState holds the position of the tapped calendar day. The body writes it
 * through its trailing lambda, and the overlay at the end reads it and sets it back to null. The
 * panels that depend on data appear only when state.data is non-null; the status bar spacer and
 * the banner slot are always placed.
 */
@Composable
fun ComboDetailScreen(
    state: ComboDetailState,
    onEvent: (DialogEvent) -> Unit,
    bannerAdGroup: @Composable (Modifier) -> Unit
) {
    // null means no tooltip. The value is remembered, so a tapped day survives recomposition until
    // the overlay clears it.
    val showDayState = remember { mutableStateOf<DatePosition?>(null) }
    val currentDetail = state.data

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
    ) {
        ConstraintLayout(modifier = Modifier.fillMaxSize()) {
            // createRefs destructures by position, so each name is bound to the ref at its place
            // in this list.
            val (compactPanelRef, topRef, detailRef, actionRef, bannerRef) = createRefs()

            StatusBarSpacer(
                Modifier.constrainAs(topRef) {
                    top.linkTo(parent.top)
                }
            )

            // With null data only the spacer and the banner are laid out, leaving the white
            // background between them.
            if (currentDetail != null) {
                ComboResultContent(
                    currentDetail,
                    Modifier.constrainAs(compactPanelRef) {
                        // The compact panel is pinned to parent.top, not to topRef. It is emitted
                        // before the title row, so the row is drawn over it where they overlap.
                        top.linkTo(parent.top)
                    }
                )
                renderTitleAndActionWithFlags(
                    currentDetail,
                    Modifier.constrainAs(detailRef) {
                        top.linkTo(topRef.bottom)
                    },
                    onEvent
                )
                ComboScreenBody(
                    Modifier.constrainAs(actionRef) {
                        top.linkTo(detailRef.bottom)
                        // The body is linked at both ends, between the title row's bottom and the
                        // banner's top, so it is centred in that gap when it is shorter than the
                        // gap.
                        bottom.linkTo(bannerRef.top)
                    },
                    currentDetail,
                    onEvent
                ) { showDayState.value = it }
            }

            bannerAdGroup(
                Modifier.constrainAs(bannerRef) {
                    bottom.linkTo(parent.bottom)
                }
            )
        }

        // Day-state overlay driven by the remembered state and the combo state
        ComboScreenContent(
            { showDayState.value },
            { showDayState.value = null },
            { state.data?.streakChallengeState }
        )
    }
}

/**
 * Shows the streak count, a title and exactly one hint chosen by state. For non-VIP users the hint
 * depends on needProgressAnim and on whether the streak is zero. For VIP users it depends on the
 * streak challenge status. The status animation is placed last, at the top end, so it draws over
 * the column.
 */
@Composable
fun renderDayDetail(state: ComboDetailData, modifier: Modifier) {
    val context = LocalContext.current
    Box(modifier = modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 0.dp)) {
            renderCounterText(state)
            VerticalSpacer(10.dp)
            // The title is dark only for a non-VIP user with no progress animation. Every other
            // case, VIP included, uses the light colour.
            Text(
                text = stringResource(R.string.combo_detail_title),
                modifier = Modifier,
                style = AppTypography.title.copy(
                    color = if (!state.isVip && !state.needProgressAnim) AppColors.textDark else AppColors.textLight,
                    fontSize = 26.sp,
                ),
            )
            VerticalSpacer(4.dp)
            if (!state.isVip) {
                if (state.needProgressAnim) {
                    Text(
                        text = stringResource(R.string.combo_progress_hint),
                        modifier = Modifier,
                        style = AppTypography.body.copy(
                            color = AppColors.textLight.copy(alpha = 0.8f),
                            fontSize = 14.sp,
                        ),
                    )
                    // One of the tip texts is picked at random once and kept
                    val tipRes by remember {
                        // remember has no keys, so the tip is picked once when this branch first
                        // composes. Leaving the branch and coming back picks again.
                        mutableIntStateOf(listOf(R.string.combo_progress_tip_1, R.string.combo_progress_tip_2).random())
                    }
                    // The words must equal the values formatted into the tip so highlightWords can
                    // find them. For example, todayLeftStep 1200 and streakReachGoalDays 4 give
                    // the words "1200" and "5".
                    val words = listOf(state.todayLeftStep.toString(), (state.streakReachGoalDays + 1).toString())
                    val tip = stringResource(tipRes, state.todayLeftStep.toString(), (state.streakReachGoalDays + 1).toString())
                    val highlighted = highlightWords(
                        tip,
                        SpanStyle(
                            color = AppColors.textLight,
                            fontSize = 14.sp,
                            fontFamily = AppTypography.bold.fontFamily,
                        ),
                        words = words,
                    )
                    Text(
                        text = highlighted,
                        modifier = Modifier,
                        style = AppTypography.body.copy(
                            color = AppColors.textLight.copy(alpha = 0.8f),
                            fontSize = 14.sp,
                        ),
                    )
                } else {
                    // A zero streak gets the first-day tip, which formats and highlights only the
                    // steps left today.
                    if (state.streakReachGoalDays == 0) {
                        val dayCountText = state.todayLeftStep.toString()
                        val tip = stringResource(R.string.combo_first_day_tip, dayCountText)
                        val highlighted = highlightedText(
                            tip,
                            SpanStyle(
                                color = AppColors.textDark,
                                fontSize = 14.sp,
                                fontFamily = AppTypography.bold.fontFamily,
                            ),
                            dayCountText,
                        )
                        Text(
                            text = highlighted,
                            modifier = Modifier,
                            style = AppTypography.body.copy(
                                color = AppColors.textDark.copy(alpha = 0.7f),
                                fontSize = 14.sp,
                            ),
                        )
                    } else {
                        val tipRes by remember {
                            mutableIntStateOf(listOf(R.string.combo_day_tip_1, R.string.combo_day_tip_2).random())
                        }
                        Text(
                            text = stringResource(tipRes, state.todayLeftStep.toString(), (state.streakReachGoalDays + 1).toString()),
                            modifier = Modifier,
                            style = AppTypography.body.copy(
                                color = AppColors.textDark.copy(alpha = 0.7f),
                                fontSize = 14.sp,
                            ),
                        )
                    }
                }
            } else {
                val challenge = state.streakChallengeState
                if (challenge.isChallenging) {
                    // goalDays is the length of the chosen challenge. It drives both the success
                    // text and the days-left count below.
                    val goalDays = challenge.streakOption.targetDays
                    // The challenge that follows the current one, as the streak goal page suggests it
                    val nextGoal = when (challenge.streakOption) {
                        ProgressLevel.LOW -> ProgressLevel.MEDIUM
                        ProgressLevel.MEDIUM -> ProgressLevel.HIGH
                        else -> null
                    }
                    // On success the label of the current option is shown. The else arm covers
                    // HIGH and any other option with the long label.
                    if (challenge.isChallengeSuccess) {
                        val goalLabel = when (challenge.streakOption) {
                            ProgressLevel.LOW -> stringResource(R.string.streak_goal_short)
                            ProgressLevel.MEDIUM -> stringResource(R.string.streak_goal_medium)
                            else -> stringResource(R.string.streak_goal_long)
                        }
                        Text(
                            text = stringResource(R.string.streak_goal_days, goalLabel, goalDays.toString()),
                            modifier = Modifier,
                            style = AppTypography.body.copy(
                                color = AppColors.textLight.copy(alpha = 0.8f),
                                fontSize = 15.sp,
                            ),
                        )
                    } else if (challenge.isStartNextChallengeDate && nextGoal != null) {
                        // nextGoal is MEDIUM or HIGH here, because the branch requires it to be
                        // non-null.
                        val goalLabel = when (nextGoal) {
                            ProgressLevel.LOW -> stringResource(R.string.streak_goal_short)
                            ProgressLevel.MEDIUM -> stringResource(R.string.streak_goal_medium)
                            else -> stringResource(R.string.streak_goal_long)
                        }
                        Text(
                            text = stringResource(R.string.streak_goal_days, goalLabel, nextGoal.targetDays.toString()),
                            modifier = Modifier,
                            style = AppTypography.body.copy(
                                color = AppColors.textLight.copy(alpha = 0.8f),
                                fontSize = 15.sp,
                            ),
                        )
                    } else {
                        // The progress text is built once, with a randomly picked wording
                        val tip by remember {
                            // This block runs once, because remember has no keys. Later changes to
                            // progress do not update the text until the branch leaves the
                            // composition and returns.
                            val progress = challenge.streakChallengeReachGoalDays
                            // Clamped at zero, so progress beyond the goal never yields a negative
                            // count.
                            val remaining = max(0, goalDays - progress)
                            // Within three days of the goal a days-left wording is used. With
                            // goalDays 7 and progress 5, 5+3=8>=7 and remaining is 2. With
                            // progress 3, 6<7, so the progress wording is used instead.
                            val text = if (progress + 3 >= goalDays) {
                                val plurals = listOf(R.plurals.streak_days_left_1, R.plurals.streak_days_left_2)
                                // getQuantityString picks the plural form from remaining and also
                                // formats it as the first argument, followed by goalDays.
                                context.resources.getQuantityString(
                                    plurals.random(),
                                    remaining,
                                    remaining.toString(),
                                    goalDays.toString(),
                                )
                            } else {
                                val strings = listOf(R.string.streak_progress_tip_1, R.string.streak_progress_tip_2)
                                // The progress wording receives the count of days reached and one
                                // decoded argument.
                                context.resources.getString(
                                    strings.random(),
                                    progress.toString(),
                                    StringDecoder.decode("", ""),
                                )
                            }
                            mutableStateOf(text)
                        }
                        Text(
                            text = tip,
                            modifier = Modifier,
                            style = AppTypography.body.copy(
                                color = AppColors.textLight.copy(alpha = 0.8f),
                                fontSize = 15.sp,
                            ),
                        )
                    }
                } else {
                    // Not in a challenge: one of two join tips is picked at random once and kept
                    // while this branch stays composed.
                    val tipRes by remember {
                        mutableIntStateOf(listOf(R.string.streak_join_tip_1, R.string.streak_join_tip_2).random())
                    }
                    Text(
                        text = stringResource(tipRes),
                        modifier = Modifier,
                        style = AppTypography.body.copy(
                            color = AppColors.textLight.copy(alpha = 0.8f),
                            fontSize = 15.sp,
                        ),
                    )
                }
            }
        }
        // Padded 12dp down from the top end of the box, over the counter and title.
        ComboStatusAnimation(state, Modifier.align(Alignment.TopEnd).padding(top = 12.dp))
    }
}

private val screenText = StringDecoder.decode("", "")
private val screenLabel = StringDecoder.decode("", "")

/**
 * A 120dp looping animation. It rewinds to the start, waits 200ms and then repeats until the
 * effect is cancelled.
 */
@Composable
private fun renderPedometerPanel() {
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(AnimationRes.comboLoop))
    val state = rememberLottieAnimatable()

    // Rewinds to the start, waits briefly, then loops the animation endlessly.
    LaunchedEffect(composition) {
        // The composition is null while it loads. The effect is keyed on it, so it runs again once
        // the loaded value arrives.
        if (composition == null) return@LaunchedEffect
        state.snapTo(composition, progress = 0f)
        delay(200L)
        // Int.MAX_VALUE iterations keeps the animation running. The call suspends until the
        // coroutine is cancelled when this leaves the composition.
        state.animate(composition, iterations = Int.MAX_VALUE)
    }

    LottieImage(
        Modifier.size(120.dp),
        state.composition,
        { state.progress },
    )
}

/**
 * Plays its animation once, 200ms after the composition loads. There is no snapTo, so it starts
 * from the animatable's current progress. The caller sets the size through modifier.
 */
@Composable
fun renderActionButton(modifier: Modifier) {
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(AnimationRes.comboOnce))
    val state = rememberLottieAnimatable()

    // Plays the animation a single time after a short delay.
    LaunchedEffect(composition) {
        if (composition == null) return@LaunchedEffect
        delay(200L)
        state.animate(composition, iterations = 1)
    }

    LottieImage(
        modifier,
        state.composition,
        { state.progress },
    )
}

/**
 * Sizes are converted to pixels before the Canvas because DrawScope and the native Paint work in
 * pixels. isRtl decides whether the number sits at the end edge.
 */
@Composable
private fun renderCounterText(data: ComboDetailData) {
    val context = LocalContext.current
    // The 72sp number is drawn inside an 80dp-tall canvas. drawCounterLabel centres it vertically.
    val textSize = spToPx(72.sp)
    val text = data.streakReachGoalDays.toString()
    val strokeWidth = dpToPx(8.dp)
    val alignEnd = isRtl()
    Canvas(modifier = Modifier.fillMaxWidth().height(80.dp)) {
        drawCounterLabel(text, alignEnd, textSize, data, strokeWidth, context, this)
    }
}

/**
 * Draws the number in up to two passes with one Paint: an optional stroke outline, then a fill.
 * Which outline colour is used, or none, and the fill colour all depend on todayReachGoal and
 * yesterdayFrozen.
 */
private fun drawCounterLabel(
    text: String,
    alignEnd: Boolean,
    textSize: Float,
    data: ComboDetailData,
    strokeWidth: Float,
    context: Context,
    drawScope: DrawScope
) {
    val baseLabelPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        this.textSize = textSize
        color = ColorBuilder.labelColor.toArgb()
        this.strokeWidth = strokeWidth
        typeface = TypefaceProvider.getTypeface(context)
    }
    // The measured width is used only for end alignment.
    val textWidth = baseLabelPaint.measureText(text)

    // Pushes the text to the right edge when aligned to the end.
    val labelOffset = if (alignEnd) maxOf(drawScope.size.width - textWidth, 0f) else 0f
    // Approximate vertical centring. For example, an 80dp canvas at 220px and 72sp text at 198px
    // give a baseline of (220+198)/2 = 209.
    val baseline = (drawScope.size.height + textSize) / 2

    // Outline pass, only drawn for the highlighted states.
    if (!data.todayReachGoal && data.yesterdayFrozen) {
        baseLabelPaint.color = ColorBuilder.outlineColor.toArgb()
        drawScope.drawContext.canvas.nativeCanvas.drawText(text, labelOffset, baseline, baseLabelPaint)
    } else if (data.todayReachGoal) {
        baseLabelPaint.color = ColorBuilder.activeOutlineColor.toArgb()
        drawScope.drawContext.canvas.nativeCanvas.drawText(text, labelOffset, baseline, baseLabelPaint)
    }

    // The fill is drawn after the stroke. It covers the stroke's inner half, so only the outer
    // part shows as an outline.
    baseLabelPaint.style = Paint.Style.FILL
    // The number is dimmed to 30% alpha only when today's goal is not reached and yesterday was
    // not frozen.
    baseLabelPaint.color = (if (!data.todayReachGoal && !data.yesterdayFrozen) ColorBuilder.dimColor.copy(alpha = 0.3f) else ColorBuilder.labelColor).toArgb()
    drawScope.drawContext.canvas.nativeCanvas.drawText(text, labelOffset, baseline, baseLabelPaint)
}

/**
 * A 56dp row with a close icon, the title and a subtitle, and a reset icon when a streak exists.
 * Icons and text switch between onSurface and surface colours on the same condition used for the
 * counter fill.
 */
@Composable
private fun renderTitleAndActionWithFlags(
    data: ComboDetailData,
    modifier: Modifier = Modifier,
    onEvent: (DialogEvent) -> Unit
) {
    val contentColor = if (!data.todayReachGoal && !data.yesterdayFrozen) AppColors.onSurface else AppColors.surface
    // A streak of one day or more shows its time range. Otherwise the row shows a since-first-use
    // line with the formatted first-use date.
    val subtitle = if (data.streakReachGoalDays >= 1) {
        data.streakReachGoalTimeRange
    } else {
        stringResource(ResourceIds.streakSinceFirstUse, CalendarDateUtils.formatDate(data.firstUseAppTime))
    }

    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 20.dp)
            .height(56.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The unbounded 20dp ripple lets the ripple spread beyond the 24dp icon. A tap sends
        // CloseDialog through closeComboDialog.
        appIcon(
            painter = painterResource(DrawableIds.icClose),
            modifier = Modifier
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = rememberRippleLocal(bounded = false, radius = 20.dp)
                ) {
                    closeComboDialog(onEvent)
                }
                .size(24.dp),
            tint = if (!data.todayReachGoal && !data.yesterdayFrozen) AppColors.onSurface else AppColors.surface
        )

        WidthSpacer(12.dp)

        // weight(1f) takes the remaining width, which pushes the optional trailing icon to the
        // end.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = stringResource(ResourceIds.comboTitle),
                style = AppTypography.title.copy(
                    color = contentColor,
                    fontSize = 18.sp
                )
            )

            Text(
                text = subtitle,
                style = AppTypography.caption.copy(
                    color = contentColor,
                    fontSize = 12.sp
                )
            )
        }

        // The trailing action is only offered once a streak exists
        if (data.streakReachGoalDays > 0) {
            val painter = painterResource(DrawableIds.icTrailing)
            appIcon(
                painter = painter,
                modifier = Modifier
                    .size(24.dp)
                    .debouncedClickable {
                        // debouncedClickable sends ResetDialog for the trailing icon.
                        onEvent(DialogEvent.ResetDialog)
                    },
                tint = contentColor
            )
        }
    }
}

private fun closeComboDialog(onEvent: (DialogEvent) -> Unit) {
    onEvent(DialogEvent.CloseDialog)
}

/**
 * A rounded card that sends ShareDialog when tapped. It holds a row with the challenge progress
 * message, a decoded text and the target days, followed by ComboContent.
 */
@Composable
private fun renderResultHeader(
    data: ComboDetailData,
    modifier: Modifier,
    onEvent: (DialogEvent) -> Unit
) {
    // customShadow comes before clip, so the shadow is drawn outside the rounded clip. The
    // clickable comes before padding, so the whole card, padding included, is the touch target.
    Column(
        modifier = modifier
            .customShadow()
            .fillMaxWidth()
            .clip(RoundedCornerShape(24.dp))
            .background(AppColors.surface)
            .debouncedClickable {
                onEvent(DialogEvent.ShareDialog)
            }
            .padding(horizontal = 16.dp, vertical = 20.dp)
    ) {
        val challenge = data.streakChallengeState
        val level = challenge.streakOption

        Row(verticalAlignment = Alignment.CenterVertically) {
            // The highlighted part is passed as HTML and rendered with the accent span style
            val text = "<font color=\"#FF0000\">" + challenge.streakChallengeReachGoalDays + "</font>"
            val message = stringResource(ResourceIds.comboProgressHint, level.targetDays.toString(), text, "")

            // Removes every occurrence of a decoded text from the formatted message before it is
            // turned into styled text.
            val format = message.replace(StringDecoder.decode("", ""), "")

            val annotatedText = annotatedStringResource(
                format,
                SpanStyle(color = AppColors.accent, fontFamily = AppFonts.fontFamily)
            )

            Text(
                text = annotatedText,
                textAlign = TextAlign.Center,
                style = AppTypography.body.copy(color = AppColors.onSurface, fontSize = 16.sp)
            )

            Text(
                text = StringDecoder.decode("", ""),
                style = AppTypography.body.copy(color = AppColors.onSurface, fontSize = 12.sp)
            )

            // The target length is printed again after the decoded text, in 16sp.
            Text(
                text = level.targetDays.toString(),
                style = AppTypography.body.copy(color = AppColors.onSurface, fontSize = 16.sp)
            )
        }

        HeightSpacer(6.dp)

        ComboContent(data, onEvent)
    }
}

/**
 * Sends CloseDialog.
 */
private fun invokeDismissAction(onAction: (DialogEvent) -> Unit) {
    onAction(DialogEvent.CloseDialog)
}

/**
 * Sends DismissDialog.
 */
private fun invokeBuyProAction(onAction: (DialogEvent) -> Unit) {
    onAction(DialogEvent.DismissDialog)
}

// Older Android versions render large elevations too heavily, so a minimal one is used there
fun Modifier.customShadow(
    cornerRadius: Dp = 24.dp,
): Modifier =
    this.then(
        Modifier.shadow(
            elevation = if (Build.VERSION.SDK_INT < 28) 1.dp else 20.dp,
            shape = RoundedCornerShape(cornerRadius),
            ambientColor = AppColors.shadow.copy(alpha = 0.3f),
            spotColor = AppColors.shadow.copy(alpha = 0.3f),
        ),
    )

/**
 * A card holding the calendar view and StepCalendar. currentSelectedMonth keeps the last month the
 * calendar reported, and StepCalendar reads it through a lambda. onBuyProClick goes to
 * CalendarSection as its reachGoalDays source.
 */
@Composable
fun renderComboList(
    modifier: Modifier,
    loadedState: ComboDetailData,
    onAction: (DialogEvent) -> Unit,
    onDayClick: (DatePosition) -> Unit,
    onSelectYearMonth: (CalendarSelectedMonthData) -> Unit,
    onBuyProClick: () -> Int,
) {
    // Starts with a fixed placeholder month and is replaced by the first report from the calendar.
    var currentSelectedMonth by remember { mutableStateOf(CalendarSelectedMonthData(0, 0, 1, 1970, 1)) }
    Column(
        modifier =
            modifier
                .customShadow()
                .fillMaxWidth()
                .background(AppColors.background)
                .clip(RoundedCornerShape(24.dp)),
    ) {
        // calender here
        CalendarSection(
            loadedState.chartList,
            {
                // The month is stored locally first, so StepCalendar sees the new value, and then
                // forwarded to the caller.
                currentSelectedMonth = it
                onSelectYearMonth(it)
            },
            { date -> onDayClick(date) },
            onBuyProClick,
        )

        // The lambda gives StepCalendar the current value of currentSelectedMonth each time it
        // calls it.
        StepCalendar(
            Modifier,
            { currentSelectedMonth },
            onAction,
        )

        VerticalSpace(16.dp)
    }
}

/**
 * A card with an info icon, a message that depends on isVip, and a full-width accent button that
 * sends DismissDialog.
 */
@Composable
private fun renderTitleAndAction(
    loadedState: ComboDetailData,
    modifier: Modifier,
    onAction: (DialogEvent) -> Unit,
) {
    Column(
        modifier =
            modifier
                .customShadow()
                .fillMaxWidth()
                .clip(
                    shape = RoundedCornerShape(24.dp),
                ).background(
                    color = AppColors.background,
                ).padding(
                    horizontal = 16.dp,
                    vertical = 20.dp,
                ),
    ) {
        val proStatus = loadedState
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TintedIcon(
                painterResource(id = R.drawable.ic_calendar_info),
                Modifier.size(32.dp),
            )
            HorizontalSpace(12.dp)
            Text(
                text = stringResource(if (proStatus.isVip) R.string.calender_ammount_showing_message_pro else R.string.calender_ammount_showing_message),
                style =
                    AppTypography.body.copy(
                        color = AppColors.textPrimary,
                        fontSize = 15.sp,
                    ),
            )
        }
        VerticalSpace(20.dp)

        // clip comes before the click modifier, so the clickable area is the 48dp rounded button.
        // The background is drawn inside that clip.
        ButtonText(
            Modifier
                .height(48.dp)
                .fillMaxWidth()
                .clip(shape = RoundedCornerShape(16.dp))
                .noRippleClickable(
                    onClick = {
                        onAction(DialogEvent.DismissDialog)
                    },
                ).background(
                    color = AppColors.accent,
                ),
            stringResource(R.string.calender_subscription_button_text),
            AppColors.background,
            AppTypography.button.copy(fontSize = 18.sp),
        )
    }
}

/**
 * These three ids are shared by applyConstraints and applyLayoutConstraints, so both sets address
 * the same three children. A child's constraints apply only when it carries a matching layoutId.
 */
private val decodedKeyA: String = StringDecoder.decode("", "")
private val decodedKeyB: String = StringDecoder.decode("", "")
private val bottomNodeId: String = StringDecoder.decode("", "")

private fun runAction(onClick: Function1<DatePosition, Unit>, position: DatePosition): Unit {
  onClick.invoke(position)
  return Unit
}

// Logs the event and asks for the month before the given one.
fun showRangeToast(context: Context, onClick: Function1<DialogEvent, Unit>, selected: CalendarSelectedMonthData): Unit {
  // The event is tracked before the dialog event is dispatched.
  PurchaseEventTracker.trackPurchaseEvent(context, StringDecoder.decode("", ""))
  // selected.month - 1 is passed on, so a month of 5 becomes 4. frozenDays passes through
  // unchanged.
  onClick.invoke(DialogEvent.ShowFrozenToolDescribeDialog(selected.month - 1, selected.frozenDays))
  return Unit
}

private fun readRange(state: MutableState<CalendarSelectedMonthData>): CalendarSelectedMonthData {
  return state.value
}

/**
 * Builds a horizontal row. The third id is pinned to the parent's top start, the second sits after
 * it and is centred on it vertically, and the first follows the second with a 2dp margin. All refs
 * are created before any constrain call so the lambdas can refer to each other.
 */
fun applyConstraints(scope: ConstraintSetScope): Unit {
  val first = scope.createRefFor(decodedKeyA)
  val second = scope.createRefFor(decodedKeyB)
  val third = scope.createRefFor(bottomNodeId)

  scope.constrain(third) { constrainEdges(this) }
  scope.constrain(second) { constrainLabels(third, this) }
  scope.constrain(first) { constrainIcons(third, second, this) }
  return Unit
}

private fun constrainEdges(scope: ConstrainScope): Unit {
  scope.top.linkTo(scope.parent.top)
  scope.start.linkTo(scope.parent.start)
  return Unit
}

// Shows the combo tip bubble over the anchor area, if an anchor is available.
@Composable
private fun ComboScreenContent(
    anchor: Function0<DatePosition?>,
    onDismiss: Function0<Unit>,
    streakState: Function0<StreakChallengeState?>
) {
    // With no anchor the function returns before remember, so isVisible is dropped. The next
    // tapped day starts with a visible bubble again.
    val position = anchor.invoke() ?: return
    // When the streak state is null, the detail line with the frozen count is left out.
    val streak = streakState.invoke()

    val isVisible = remember { mutableStateOf(true) }

    // The anchor position is in pixels. It is converted to dp so the anchor box lands on the
    // tapped day.
    val modifier = Modifier.offset(
        pxToDp(position.x),
        pxToDp(position.y)
    )
    // The bubble is centred above the anchor, its width is unbounded within 0 to Int.MAX_VALUE,
    // and its offset is zero.
    val properties = TooltipProperties(
        backgroundColor = AppColors.tipBackground.copy(alpha = 0.95f),
        dismissOnClickOutside = true,
        alignment = TooltipAlignment.TOP_CENTER,
        widthRange = TooltipProperties.SizeRange(0, Int.MAX_VALUE),
        offset = DpOffset.Zero.copy(x = 0.dp, y = 0.dp)
    )
    // dismiss hides the bubble first, then calls onDismiss. In ComboDetailScreen that clears
    // showDayState, which removes this overlay.
    val dismiss: Function0<Unit> = remember(onDismiss) { { resetAndInvoke(isVisible, onDismiss) } }

    TooltipBubble(
        isVisible.value,
        dismiss,
        {
            // An empty box the size of the tapped day acts as the anchor the bubble aligns to.
            Box(
                Modifier.size(
                    pxToDp(position.width),
                    pxToDp(position.height)
                )
            )
        },
        { _: Boolean ->
            Row(
                modifier = Modifier
                    .padding(horizontal = 20.dp)
                    .background(AppColors.tipBackground.copy(alpha = 0.95f), RoundedCornerShape(20.dp))
                    .padding(horizontal = 16.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                AppIcon(painterResource(DrawableIds.comboTipIcon), Modifier.size(16.dp, 16.dp))
                HorizontalSpacer(4.5.dp)
                Column {
                    Text(
                        text = stringResource(ResourceIds.comboTipTitle),
                        style = AppTypography.title.copy(color = AppColors.tipText, fontSize = 14.sp)
                    )
                    if (streak != null) {
                        VerticalSpacer(2.dp)
                        // The frozen count is formatted by TimeFormatter before it goes into the
                        // detail text.
                        Text(
                            text = stringResource(ResourceIds.comboTipDetail, TimeFormatter.formatInt(streak.frozenCount)),
                            style = AppTypography.caption.copy(color = AppColors.tipText, fontSize = 12.sp)
                        )
                    }
                }
            }
        },
        modifier = modifier,
        properties = properties
    )
}

/**
 * The local flag is cleared before the callback, so the bubble is hidden even if the callback
 * removes this composable.
 */
private fun resetAndInvoke(visible: MutableState<Boolean>, onDismiss: Function0<Unit>): Unit {
  visible.value = false
  onDismiss.invoke()
  return Unit
}

/**
 * Places a child 2dp after the previous ref and matches its top and bottom to the reference, which
 * centres it vertically on that ref.
 */
private fun constrainIcons(reference: ConstrainedLayoutReference, previous: ConstrainedLayoutReference, scope: ConstrainScope): Unit {
  scope.top.linkTo(reference.top)
  scope.start.linkTo(previous.end, margin = 2.dp)
  scope.bottom.linkTo(reference.bottom)
  return Unit
}

/**
 * Forwards to drawCounterLabel. The highlighted argument is used as alignEnd and offset as
 * strokeWidth.
 */
fun drawLabelEntry(text: String, highlighted: Boolean, textSize: Float, data: ComboDetailData, offset: Float, context: Context, scope: DrawScope): Unit {
  return drawCounterLabel(text, highlighted, textSize, data, offset, context, scope)
}

/**
 * Builds a vertical stack. The first id is pinned to the parent's top start. The second sits 2dp
 * below it, centred between its start and end. The third sits below the second, also between the
 * first's start and end.
 */
fun applyLayoutConstraints(scope: ConstraintSetScope): Unit {
  val first: ConstrainedLayoutReference = scope.createRefFor(decodedKeyA)
  val second: ConstrainedLayoutReference = scope.createRefFor(decodedKeyB)
  val third: ConstrainedLayoutReference = scope.createRefFor(bottomNodeId)

  scope.constrain(first) { applyPadding(this) }
  scope.constrain(second) { applyChartInsets(first, this) }
  scope.constrain(third) { applyDualInsets(first, second, this) }

  return Unit
}

/**
 * Forwards to refreshCalendar, which pushes the list only while the flag is true.
 */
fun refreshCalendarEntry(list: List<ComboChartData>, state: MutableState<Boolean>, day: ComboCalendarView): Unit {
  return refreshCalendar(list, state, day)
}

/**
 * Places a child right after the reference's end, with its top and bottom matched to the
 * reference.
 */
private fun constrainLabels(reference: ConstrainedLayoutReference, scope: ConstrainScope): Unit {
  scope.top.linkTo(reference.top)
  scope.bottom.linkTo(reference.bottom)
  scope.start.linkTo(reference.end)
  return Unit
}



private fun getCalendarView(calendarState: MutableState<ComboCalendarView>): ComboCalendarView {
    return calendarState.value
}

/**
 * context is ignored. The factory always returns the view already built in remember, so
 * AndroidView never creates a second calendar view.
 */
private fun getCalendarViewFor(calendarState: MutableState<ComboCalendarView>, context: Context): ComboCalendarView {
    return getCalendarView(calendarState)
}

// Pushes the month data into the calendar view only once after each change of the list.
private fun refreshCalendar(list: List<ComboChartData>, flagState: MutableState<Boolean>, calendarView: ComboCalendarView) {
    // The flag is true after each list change and at the start. It is cleared before setChartList,
    // so later update calls from unrelated recompositions skip the push.
    if (getExpanded(flagState)) {
        setExpanded(flagState, false)
        calendarView.setChartList(list)
    }
}

@Composable
private fun CalendarSection(list: List<ComboChartData>, onStatsChangedCallback: (CalendarSelectedMonthData) -> Unit, onDaySelectedCallback: (DatePosition) -> Unit, reachGoalDays: () -> Int) {
    // reachGoalDays is called during composition. Its result is the key for the refresh effect
    // below.
    val intValue = reachGoalDays()
    val context = LocalContext.current
    val calendarState: MutableState<ComboCalendarView> = remember {
        mutableStateOf(ComboCalendarView(context).apply {
            onCalendarChangeListener = object : ComboCalendarView.OnCalendarChangeListener {

                override fun onStatsChanged(b: CalendarSelectedMonthData) {
                    onStatsChangedCallback(b)
                }

                override fun onDaySelected(m4: DatePosition) {
                    // Every day tap logs a decrypted event name before the position is forwarded.
                    EventTracker.log(context, StringCipher.decrypt("", ""))
                    onDaySelectedCallback(m4)
                }
            }
        })
    }

    // The effect runs again whenever the value changes, and it refreshes the selected day only for
    // values above zero.
    LaunchedEffect(intValue) {
        if (intValue > 0) {
            calendarState.value.refreshSelectedDay()
        }
    }

    // Starts true, so the first update call pushes the initial list.
    val flagState: MutableState<Boolean> = remember { mutableStateOf(true) }

    LaunchedEffect(list) {
        // Setting the flag changes state that the update lambda reads, so AndroidView runs update
        // again and refreshCalendar pushes the new list.
        setExpanded(flagState, true)
    }

    // The update lambda may run on any recomposition. refreshCalendar uses the flag to limit the
    // push to once per list change.
    AndroidView(factory = { getCalendarViewFor(calendarState, it) }, modifier = Modifier.fillMaxWidth().background(Color.Transparent), update = { refreshCalendar(list, flagState, it) })
}

/**
 * A challenge that is running and not yet won gets the progress header. Otherwise, not challenging
 * or already succeeded, the title-and-action card is shown.
 */
@Composable
fun renderComboScreen(data: ComboDetailData, modifier: Modifier, onAction: (DialogEvent) -> Unit) {
    val streakChallenge = data.streakChallengeState
    if (streakChallenge.isChallenging && !streakChallenge.isChallengeSuccess) {
        renderResultHeader(data, modifier, onAction)
    } else {
        renderTitleAndAction(data, modifier, onAction)
    }
}

/**
 * Plays its animation once at 120dp height, after a rewind to 0 and a 200ms wait. Like the other
 * animation helpers, it waits for the composition to finish loading.
 */
@Composable
private fun ProgressChartSection() {
    val compositionResult = rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.combo_progress))
    val animatable = rememberLottieAnimatable()
    val composition = compositionResult.value
    LaunchedEffect(composition) {
        if (compositionResult.value == null) return@LaunchedEffect
        animatable.snapTo(compositionResult.value, 0f)
        delay(200)
        animatable.animate(compositionResult.value, iterations = 1)
    }
    LottieImage(Modifier.height(120.dp), animatable.composition, { animatable.progress })
}

private fun getExpanded(flagState: MutableState<Boolean>): Boolean {
    return flagState.value
}

private fun setExpanded(flagState: MutableState<Boolean>, expanded: Boolean) {
    flagState.value = expanded
}

/**
 * Pins the child to the parent's top start. applyLayoutConstraints uses this for the first id.
 */
private fun applyPadding(scope: ConstrainScope) {
    scope.start.linkTo(scope.parent.start)
    scope.top.linkTo(scope.parent.top)
}

/**
 * Aligns the child's start and end with ref and places it 2dp below ref.
 */
private fun applyChartInsets(ref: ConstrainedLayoutReference, scope: ConstrainScope) {
    scope.start.linkTo(ref.start)
    scope.end.linkTo(ref.end)
    scope.top.linkTo(ref.bottom, 2.dp)
}

/**
 * Matches the child's start and end to ref and places its top at topRef's bottom.
 */
private fun applyDualInsets(ref: ConstrainedLayoutReference, topRef: ConstrainedLayoutReference, scope: ConstrainScope) {
    scope.start.linkTo(ref.start)
    scope.top.linkTo(topRef.bottom)
    scope.end.linkTo(ref.end)
}
