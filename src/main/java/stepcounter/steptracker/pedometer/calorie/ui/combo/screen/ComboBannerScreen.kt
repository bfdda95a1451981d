/*
 * Compose UI for the combo streak section: a Lottie status animation, a level progress bar, a
 * summary card, a header background and a scrollable body that joins the first three with the list
 * and calendar helpers. ComboScreenBody owns the state they share: a retry counter and a selected
 * calendar month. Events from renderComboScreen pass through handleComboEvent, which raises the
 * counter on DialogEvent.RetryDialog, and renderComboList reads the counter through a getter
 * lambda. The month selected in renderComboList is stored by onSelectionChanged and read back by
 * layoutContent. Date positions that need a height check are scrolled into view before they are
 * reported upward.
 */
package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.airbnb.lottie.compose.rememberLottieComposition
import kotlinx.coroutines.delay
import app.R
import app.StringCipher
import app.breath.LottieImage
import app.breath.PainterImage
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalContext
import app.attrs.DrawableIds
import app.attrs.StringDecoder
import app.util.dpToPx
import app.state2.ComboDetailData
import app.state2.DialogEvent
import app.theme.AppColors
import utils.RtlUtils
import app.breath.appIcon
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintSet
import app.breath.AppIcon
import app.breath.HeightSpacer
import app.breath.WidthSpacer
import app.breath.ButtonText
import app.breath.isRtlLayoutDirection
import app.state2.CalendarSelectedMonthData
import app.breath.appClickable
import app.attrs.ResourceIds
import app.theme.AppTypography
import androidx.compose.animation.core.LinearEasing
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.util.getStatusBarHeight
import app.breath.TopRoundedCornerShape

private val labelFreshA = StringCipher.decode("", "")
private val labelFreshB = StringCipher.decode("", "")
private val ic = StringCipher.decode("", "")

// Retry events (the progress animation's end) also raise the local counter, which has the calendar show
// its selected day; every event is passed on
private fun handleComboEvent(onEvent: (DialogEvent) -> Unit, retryCount: MutableIntState, event: DialogEvent) {
    if (event is DialogEvent.RetryDialog) {
        retryCount.intValue = retryCount.intValue + 1
    }
    onEvent(event)
}

/**
 * Picks one of four visuals from the streak state, checked in order: a looping Lottie clip while
 * the challenge has succeeded, the same clip while it is in progress, the error content when the
 * last challenge failed and no progress animation is pending, the loading content when one is
 * pending, and otherwise a static placeholder image. In both Lottie branches, LOW maps to
 * combo_primary, MEDIUM to combo_secondary and every other level to combo_default.
 */
@Composable
fun ComboStatusAnimation(state: ComboDetailData, modifier: Modifier) {
    Box(modifier) {
        val planState = state.streakChallengeState
        val currentMode = planState.streakOption
        // Success is tested before isChallenging, so a state with both flags set shows the success
        // branch.
        if (planState.isChallengeSuccess) {
            val animationRes = when (planState.streakOption) {
                ProgressLevel.LOW -> R.raw.combo_primary
                ProgressLevel.MEDIUM -> R.raw.combo_secondary
                else -> R.raw.combo_default
            }
            val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(animationRes))
            val animatable = rememberLottieAnimatable()
            // Show the first frame, wait briefly, then loop the animation
            LaunchedEffect(composition) {
                // The composition stays null until the raw resource has been parsed; because the
                // effect is keyed on it, the effect runs again once the composition arrives.
                if (composition == null) return@LaunchedEffect
                animatable.snapTo(composition, 0f)
                delay(200L)
                animatable.animate(composition, iterations = LottieConstants.IterateForever)
            }
            // Progress is handed over as a lambda, so its value is read where LottieImage calls
            // it, not during this composition.
            LottieImage(Modifier.size(120.dp), animatable.composition, { animatable.progress })
        } else if (planState.isChallenging) {
            val animationRes = when (currentMode) {
                ProgressLevel.LOW -> R.raw.combo_primary
                ProgressLevel.MEDIUM -> R.raw.combo_secondary
                else -> R.raw.combo_default
            }
            val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(animationRes))
            val animatable = rememberLottieAnimatable()
            // Show the first frame, wait briefly, then loop the animation
            LaunchedEffect(composition) {
                if (composition == null) return@LaunchedEffect
                animatable.snapTo(composition, 0f)
                delay(200L)
                animatable.animate(composition, iterations = LottieConstants.IterateForever)
            }
            LottieImage(Modifier.size(120.dp), animatable.composition, { animatable.progress })
        } else {
            // needProgressAnim takes priority over the failure flag: a failed last challenge shows
            // the error content only when no progress animation is pending.
            if (!state.needProgressAnim && planState.lastStreakChallengeFail) {
                ComboErrorContent()
            } else if (state.needProgressAnim) {
                ComboLoadingContent()
            } else {
                PainterImage(painterResource(R.drawable.combo_placeholder), modifier.size(120.dp))
            }
        }
    }
}

private val decodedText = StringDecoder.decode("", "")
private val decodedTag = StringDecoder.decode("", "")

/**
 * Draws a 14dp rounded progress bar with the level icon at its end. When needProgressAnim is set,
 * the bar fills from 0 to 1, fades to transparent, and the icon springs in before RetryDialog is
 * sent. Otherwise the bar shows the reached days divided by the level goal, with the icon at full
 * size.
 */
@Composable
fun ComboContent(
    detail: ComboDetailData,
    onEvent: (DialogEvent) -> Unit
) {
    val streakData = detail.streakChallengeState
    val level = streakData.streakOption

    val trackColor = AppColors.accent.copy(alpha = 0.1f)
    val progressColor = AppColors.accent

    val progressStroke = 14
    val progressStrokeWidth = dpToPx(progressStroke.dp)

    val context = LocalContext.current
    // The direction is read from the context once, on first composition, and kept for the
    // composable's lifetime.
    val isRtl by remember { mutableStateOf(RtlUtils.isRtl(context)) }

    // Both animatables start at 0. They matter only on the animated path; otherwise the fraction
    // is computed from the data and the icon scale is fixed at 1.
    val progress = remember { Animatable(0f) }
    val scale = remember { Animatable(0f) }

    val mark = remember { mutableStateOf(false) }
    // Setting mark fades the filled part to alpha 0 over 220ms, so the bar empties visually just
    // before the icon pops in.
    val tintTarget = if (mark.value) progressColor.copy(alpha = 0f) else progressColor
    val tint by animateColorAsState(
        targetValue = tintTarget,
        animationSpec = tween(durationMillis = 220)
    )

    // The sequence runs each time needProgressAnim becomes true: a 780ms linear fill after a 20ms
    // delay, the fade, a 220ms wait, then the spring. If the key changes mid-way, the coroutine is
    // cancelled and RetryDialog is not sent.
    LaunchedEffect(detail.needProgressAnim) {
        if (detail.needProgressAnim) {
            progress.animateTo(1f, tween(780, 20, LinearEasing))
            mark.value = true
            delay(220L)
            scale.animateTo(1f, spring(dampingRatio = 0.5f, stiffness = 200f))
            onEvent.invoke(DialogEvent.RetryDialog)
        }
    }

    Box(
        contentAlignment = Alignment.Center
    ) {
        Canvas(
            modifier = Modifier
                .height(progressStroke.dp)
                .fillMaxWidth()
                .padding(end = 13.dp)
                .clip(CircleShape)
        ) {
            // Example without animation: 3 reached days with a goal of 7 give 0.43, so the fill
            // covers 43% of the width. Values above 1 are clamped below, so a streak beyond its
            // goal still draws a full bar.
            var fraction = if (detail.needProgressAnim) {
                progress.value
            } else {
                streakData.streakChallengeReachGoalDays.toFloat() / level.goal
            }
            if (fraction > 1f) {
                fraction = 1f
            }
            // The canvas is exactly one stroke tall, so drawing at half the stroke width centres
            // the line vertically with its round caps inside the clip.
            val halfStroke = progressStrokeWidth / 2f
            drawLine(
                trackColor,
                Offset(0f, halfStroke),
                Offset(size.width, halfStroke),
                progressStrokeWidth,
                StrokeCap.Round
            )
            // A zero fraction draws nothing, because a zero-length round-capped line would still
            // paint a dot.
            if (fraction > 0f) {
                // The fading tint applies only while animating; the static path always uses the
                // full accent color.
                val lineColor = if (detail.needProgressAnim) tint else progressColor
                // In right-to-left layouts the bar fills from the right edge
                if (isRtl) {
                    // Example: a width of 400px and a fraction of 0.25 draw from x=400 to x=300.
                    drawLine(
                        lineColor,
                        Offset(size.width, halfStroke),
                        Offset(size.width - size.width * fraction, halfStroke),
                        progressStrokeWidth,
                        StrokeCap.Round
                    )
                } else {
                    drawLine(
                        lineColor,
                        Offset(0f, halfStroke),
                        Offset(size.width * fraction, halfStroke),
                        progressStrokeWidth,
                        StrokeCap.Round
                    )
                }
            }
        }

        // The icon is chosen by comparing goal values, so any level whose goal equals EASY's goal
        // is matched by the first branch.
        appIcon(
            painter = painterResource(
                when (level.goal) {
                    ProgressLevel.EASY.goal -> {
                        DrawableIds.comboLevelEasy
                    }

                    ProgressLevel.MEDIUM.goal -> {
                        DrawableIds.comboLevelMedium
                    }

                    else -> {
                        DrawableIds.comboLevelDefault
                    }
                }
            ),
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(bottom = 3.dp)
                .size(28.dp)
                .scale(if (detail.needProgressAnim) scale.value else 1f)
        )
    }
}

private val decodedKeyA = StringDecoder.decode("", "")
private val decodedKeyB = StringDecoder.decode("", "")

// ─────────────────────────────────────────────
//  Root layout
// ─────────────────────────────────────────────
@Composable
private fun layoutContent(
    modifier    : Modifier,
    detailData  : ComboDetailData,
    monthData   : () -> CalendarSelectedMonthData,
    onAction    : (DialogEvent) -> Unit
) {
    // Calling the getter here means the selectedDate state is read in this composable's scope, so
    // a new selection recomposes this card rather than ComboScreenBody.
    val calendarData = monthData()
    val context = LocalContext.current
    val isRtl = isRtlLayoutDirection()
    val baseModifier = modifier.customShadow()

    // Root chrome — shadow + background + width, then click and inner padding
    val rootModifier = baseModifier
        .background(AppColors.cardBackground, RoundedCornerShape(24.dp))
        .fillMaxWidth()
        .appClickable { showRangeToast(context, onAction, calendarData) }
        .padding(horizontal = 16.dp, vertical = 20.dp)

    // The card's click handler captures calendarData from this composition and passes it to
    // showRangeToast along with onAction.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
        modifier = rootModifier
    ) {
        // Icon column; non-VIP users also get the count label below the icon
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // VIP users get the VIP icon and no count label; everyone else gets the default icon.
            AppIcon(
                painterResource(if (detailData.isVip) DrawableIds.comboVip else DrawableIds.comboDefault),
                Modifier.size(60.dp)
            )
            if (!detailData.isVip) {
                // The label's constraints depend on the layout direction
                val constraintSet = if (isRtl) {
                    ConstraintSet { applyConstraints(this) }
                } else {
                    ConstraintSet { applyLayoutConstraints(this) }
                }
                ConstraintLayout(constraintSet) {
                    // In ConstraintLayout, each child's layoutId must name a reference in the
                    // chosen ConstraintSet; a child with no matching id is left unconstrained.
                    Text(
                        text     = detailData.hasFrozenToolsCount.toString(),
                        modifier = Modifier.layoutId(StringDecoder.decode("", "")),
                        style    = AppTypography.valueStyle.copy(
                            color     = AppColors.contentColor.copy(alpha = 0.5f),
                            fontSize  = 12.sp,
                            fontStyle = FontStyle.Normal
                        )
                    )
                    Text(
                        text     = StringDecoder.decode("", ""),
                        modifier = Modifier.layoutId(StringDecoder.decode("", "")),
                        style    = AppTypography.small.copy(
                            color    = AppColors.contentColor.copy(alpha = 0.5f),
                            fontSize = 8.sp
                        )
                    )
                    Text(
                        text     = StringDecoder.decode("", ""),
                        modifier = Modifier.layoutId(StringDecoder.decode("", "")),
                        style    = AppTypography.valueStyle.copy(
                            color     = AppColors.contentColor.copy(alpha = 0.5f),
                            fontSize  = 12.sp,
                            fontStyle = FontStyle.Normal
                        )
                    )
                }
            }
        }

        WidthSpacer(12.dp)

        // The weight gives this column all the width left after the icon column and the 12dp
        // spacer.
        Column(modifier = Modifier.weight(1f)) {
            val title = stringResource(ResourceIds.comboTitle)

            Text(
                text  = title,
                style = AppTypography.titleStyle.copy(color = AppColors.contentColor, fontSize = 18.sp)
            )

            // VIP users see a fixed subtitle; others see a formatted subtitle with one argument.
            if (detailData.isVip) {
                val noRecordStrip = stringResource(ResourceIds.comboVipSubtitle)
                Text(
                    text     = noRecordStrip,
                    modifier = Modifier,
                    style    = AppTypography.subtitleStyle.copy(
                        color    = AppColors.contentColor.copy(alpha = 0.5f),
                        fontSize = 12.sp
                    )
                )
            } else {
                val noRecordStrip = stringResource(ResourceIds.comboSubtitleFormat, StringDecoder.decode("", ""))
                Text(
                    text     = noRecordStrip,
                    modifier = Modifier,
                    style    = AppTypography.subtitleStyle.copy(
                        color    = AppColors.contentColor.copy(alpha = 0.5f),
                        fontSize = 12.sp
                    )
                )
            }

            // The action button appears only for non-VIP users and sets no click of its own here;
            // the card-wide click comes from the root modifier.
            if (!detailData.isVip) {
                HeightSpacer(12.dp)
                val actionText = stringResource(ResourceIds.comboAction)
                ButtonText(
                    Modifier
                        .height(32.dp)
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .background(AppColors.contentColor),
                    actionText,
                    AppColors.cardBackground,
                    AppTypography.buttonStyle.copy(fontSize = 15.sp)
                )
            }
        }
    }
}

/**
 * Scrollable body of the combo screen: the day detail header followed by the
 * combo content, the combo list and the layout section.
 */
@Composable
fun ComboScreenBody(
    modifier: Modifier,
    detail: ComboDetailData,
    onEvent: (DialogEvent) -> Unit,
    onDatePosition: (DatePosition) -> Unit
) {
    val scrollState = rememberScrollState()
    val ctx = LocalContext.current
    val density = LocalDensity.current
    // Placeholder selection, held until renderComboList reports a month through selectionHandler.
    val selectedDate = remember { mutableStateOf(CalendarSelectedMonthData(0, 0, 1, 1970, 1)) }
    // Counts RetryDialog events seen through eventHandler; it starts at 0 on each new entry into
    // composition.
    val comboCount = remember { mutableIntStateOf(0) }
    val showStatusBar = getStatusBarHeight(ctx)
    val scope = rememberCoroutineScope()
    // 60dp converted to pixels, so it can be added to the pixel scroll value in handleResult.
    val targetScrollHeight = with(density) { 60.dp.toPx() }

    Column(
        modifier = modifier
            .verticalScroll(scrollState)
            .padding(top = 12.dp, bottom = 12.dp + 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        renderDayDetail(detail, Modifier)

        Spacer(modifier = Modifier.height(36.dp))

        Column(
            modifier = Modifier.padding(horizontal = 20.dp)
        ) {
            // Keyed only on onEvent; comboCount is the same remembered state object on every
            // recomposition, so it needs no key.
            val eventHandler = remember(onEvent) {
                { event: DialogEvent -> handleComboEvent(onEvent, comboCount, event) }
            }

            renderComboScreen(detail, Modifier, eventHandler)

            Spacer(modifier = Modifier.height(16.dp))

            // Rebuilt whenever any captured value changes, so the scroll offset uses the current
            // status bar height and density conversion.
            val datePositionHandler = remember(scope, showStatusBar, targetScrollHeight, scrollState, onDatePosition) {
                { position: DatePosition ->
                    handleResult(scope, onDatePosition, showStatusBar, targetScrollHeight, scrollState, position)
                }
            }
            val selectionHandler = remember {
                { value: CalendarSelectedMonthData -> onSelectionChanged(selectedDate, value) }
            }
            val comboCountGetter = remember {
                { getComboCount(comboCount) }
            }

            // renderComboList receives the raw onEvent, not eventHandler, so its events do not
            // raise comboCount.
            renderComboList(
                Modifier,
                detail,
                onEvent,
                datePositionHandler,
                selectionHandler,
                comboCountGetter
            )

            Spacer(modifier = Modifier.height(16.dp))

            // The getter defers the state read to layoutContent; reading selectedDate here would
            // recompose the whole body on every selection.
            val selectionGetter = remember {
                { getSelectedValue(selectedDate) }
            }

            layoutContent(Modifier, detail, selectionGetter, onEvent)
        }
    }
}

/** Positions that need a height check are scrolled into place first and reported afterwards. */
private fun handleResult(
    scope: CoroutineScope,
    onDatePosition: (DatePosition) -> Unit,
    showStatusBar: Int,
    targetScrollHeight: Float,
    scrollState: ScrollState,
    position: DatePosition
) {
    // Example: at a scroll value of 500 with 60dp equal to 180px and a status bar height of 72,
    // the target is 752. animateScrollTo clamps the target to the maximum scroll, and the callback
    // fires only after the scroll finishes.
    if (position.needCheckHeight) {
        // The coroutine belongs to the body's composition scope; if the body leaves composition
        // mid-scroll, the position is never reported.
        scope.launch {
            scrollState.animateScrollTo(scrollState.value + (targetScrollHeight + showStatusBar).toInt())
            onDatePosition(position)
        }
    } else {
        onDatePosition(position)
    }
}

/**
 * Writing the state recomposes only the readers of selectedDate, which here is the getter called
 * from layoutContent.
 */
private fun onSelectionChanged(
    selectedDate: MutableState<CalendarSelectedMonthData>,
    value: CalendarSelectedMonthData
) {
    selectedDate.value = value
}

/**
 * Reads the current counter value at call time, so callers see the count as of when they invoke
 * the getter.
 */
private fun getComboCount(comboCount: MutableIntState): Int = comboCount.intValue

/**
 * Chooses the header background, clipped with rounded top corners. If today's goal is not reached
 * and yesterday was frozen, it is a 387dp flat box. If the goal is not reached otherwise, it is a
 * 280dp cropped banner image. If the goal is reached, it is a 387dp content box, overlaid with the
 * action button while the progress animation is pending.
 */
@Composable
fun ComboResultContent(detail: ComboDetailData, modifier: Modifier) {
    // The radius is converted to pixels before it is passed to TopRoundedCornerShape.
    val cornerRadius = with(LocalDensity.current) { 40.dp.toPx() }
    Box(modifier = modifier.clip(TopRoundedCornerShape(cornerRadius))) {
        if (!detail.todayReachGoal) {
            if (detail.yesterdayFrozen) {
                Box(
                    modifier = Modifier
                        .background(AppColors.loadingBackground)
                        .fillMaxWidth()
                        .height(387.dp)
                )
            } else {
                Image(
                    painter = painterResource(R.drawable.bg_combo_banner),
                    contentDescription = "",
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(280.dp),
                    contentScale = ContentScale.Crop
                )
            }
        } else {
            Box(
                modifier = Modifier
                    .background(AppColors.contentBackground)
                    .fillMaxWidth()
                    .height(387.dp)
            )
            if (detail.needProgressAnim) {
                // matchParentSize sizes the button to the box after measurement, so the overlay
                // does not change the 387dp height.
                renderActionButton(Modifier.matchParentSize())
            }
        }
    }
}

/**
 * Returns the selection stored by onSelectionChanged, or the placeholder if no selection has
 * arrived.
 */
private fun getSelectedValue(selectedDate: MutableState<CalendarSelectedMonthData>): CalendarSelectedMonthData = selectedDate.value
