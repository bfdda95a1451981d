package app.home

import analytics.Analytics
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import app.R
import ui.autosize.AutoSizeConfig
import ui.autosize.AutoSizeText
import bubble.BubbleGravity
import bubble.BubbleStyle
import click.singleClickable
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.airbnb.lottie.compose.rememberLottieComposition
import kotlinx.coroutines.launch
import mainstate.MainHomeEvent
import mainstate.MainHomeUiState
import app.theme.AppColors
import app.theme.AppTextStyles
import widget.BackgroundBox
import widget.BubblePopup
import app.breath.HeightSpacer
import app.breath.LabelText
import app.breath.LottieView
import app.breath.TintIcon
import app.breath.WeightSpacer
import app.breath.WidthSpacer
import app.breath.isRtl
import app.breath.noRippleClickable

/**
 * The argument is a selected type, not a page index. Values outside 0..2 send nothing.
 */
private fun dispatchPageEvent(page: Int, onEvent: (Any?) -> Unit) {
    when (page) {
        0 -> onEvent(MainHomeEvent.BackTodayFirstType(true, true))
        1 -> onEvent(MainHomeEvent.BackTodaySecondType(true, true))
        2 -> onEvent(MainHomeEvent.BackTodayThirdType(true, true))
    }
}

@Composable
private fun BubbleContent(
    clicked: MutableState<Boolean>,
    page: Int,
    onEvent: (Any?) -> Unit
) {
    // This value is shared by all four items as their minimum width and grows to the widest one.
    // It starts at 210dp, so an item narrower than that still gets 210dp.
    val bubbleOffset = remember { mutableStateOf(210.dp) }
    Column(
        modifier = Modifier
            .background(AppColors.textPrimary.copy(alpha = 0.95f), RoundedCornerShape(24.dp))
            .padding(vertical = 12.dp)
    ) {
        // Items map to pages 0..3. The current page gets the check mark.
        BubbleContentItem(bubbleOffset, R.drawable.ic_first_page, stringResource(R.string.title_first_page), page == 0) { onBubbleZeroClicked(onEvent, clicked) }
        BubbleContentItem(bubbleOffset, R.drawable.ic_second_page, stringResource(R.string.title_second_page), page == 1) { onBubbleOneClicked(onEvent, clicked) }
        BubbleContentItem(bubbleOffset, R.drawable.ic_third_page, stringResource(R.string.title_third_page), page == 2) { onBubbleTwoClicked(onEvent, clicked) }
        BubbleContentItem(bubbleOffset, R.drawable.ic_fourth_page, stringResource(R.string.title_fourth_page), page == 3) { onBubbleThreeClicked(onEvent, clicked) }
    }
}

/**
 * Each handler requests the page switch first and then closes the bubble through the shared
 * visibility state.
 */
private fun onBubbleZeroClicked(onEvent: (Any?) -> Unit, clicked: MutableState<Boolean>) {
    onEvent(MainHomeEvent.SwitchPage(0))
    clicked.value = false
}

private fun onBubbleOneClicked(onEvent: (Any?) -> Unit, clicked: MutableState<Boolean>) {
    onEvent(MainHomeEvent.SwitchPage(1))
    clicked.value = false
}

private fun onBubbleTwoClicked(onEvent: (Any?) -> Unit, clicked: MutableState<Boolean>) {
    onEvent(MainHomeEvent.SwitchPage(2))
    clicked.value = false
}

private fun onBubbleThreeClicked(onEvent: (Any?) -> Unit, clicked: MutableState<Boolean>) {
    onEvent(MainHomeEvent.SwitchPage(3))
    clicked.value = false
}

@Composable
private fun BubbleContentItem(
    offset: MutableState<Dp>,
    iconRes: Int,
    title: String,
    showAdd: Boolean,
    onClick: () -> Unit
) {
    val density = LocalDensity.current
    Box(
        modifier = Modifier
            .widthIn(min = offset.value)
            // 记录最宽的一项，让所有项保持同宽
            .onSizeChanged { size ->
                val width = with(density) { size.width.toDp() }
                // Only ever raise the shared minimum, never lower it. Once the widest item has
                // been measured, every item is laid out at least that wide, so the four rows end
                // up the same width.
                if (offset.value < width) {
                    offset.value = width
                }
            }
            .height(48.dp)
            .clickable { onClick() }
            .padding(horizontal = 24.dp)
    ) {
        TintIcon(
            painterResource(iconRes),
            Modifier
                .size(24.dp)
                .align(Alignment.CenterStart),
            Color.Unspecified
        )
        Text(
            text = title,
            modifier = Modifier
                .padding(start = 40.dp, end = 30.dp)
                .align(Alignment.CenterStart),
            style = AppTextStyles.secondary.copy(color = AppColors.accent, fontSize = 17.sp)
        )
        if (showAdd) {
            TintIcon(
                painterResource(R.drawable.ic_selected),
                Modifier
                    .size(20.dp)
                    .align(Alignment.CenterEnd),
                AppColors.cardBackground()
            )
        }
    }
}

@Composable
fun MainHomeSwitchTitleTipsPanel(
    modifier: Modifier,
    state: MainHomeUiState,
    onClickSwitchPage: () -> Unit,
    onClickOK: () -> Unit
) {
    val context = LocalContext.current
    // The background sits outside the graphicsLayer, so the mask shows at once. Only the children
    // fade from 0 to 1 when the panel enters composition.
    val alpha = remember { Animatable(0f) }

    LaunchedEffect(Unit) {
        launch { alpha.animateTo(1f) }
    }

    // Logged once each time the panel enters composition, not on recomposition.
    LaunchedEffect(Unit) {
        // 上报提示面板展示事件
        Analytics.logEvent(context, "home_stepguide_show")
    }

    // This follows the same page-to-title mapping as MainHomeTitle; unknown pages fall back to the
    // first title.
    val titleRes = when (state.currentPage) {
        1 -> R.string.title_second_page
        2 -> R.string.title_third_page
        3 -> R.string.title_fourth_page
        else -> R.string.title_first_page
    }

    ConstraintLayout(
        modifier = modifier
            .background(AppColors.maskBackground)
            .graphicsLayer { this.alpha = alpha.value }
    ) {
        // These are stacked vertically in order: background, title pill, triangle, tip card.
        val (background, title, triangle, card) = createRefs()

        BackgroundBox(
            Modifier
                .fillMaxWidth()
                .constrainAs(background) { top.linkTo(parent.top) }
        )

        Row(
            modifier = Modifier
                .constrainAs(title) { top.linkTo(background.bottom) }
                .clip(RoundedCornerShape(22.dp))
                .background(AppColors.accent)
                .padding(horizontal = 12.dp, vertical = 2.dp)
                .singleClickable { onClickSwitchPage() },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(titleRes),
                style = AppTextStyles.primary.copy(color = AppColors.textPrimary, fontSize = 28.sp)
            )
            WidthSpacer(12.dp)
            TintIcon(
                painterResource(R.drawable.ic_title_arrow),
                Modifier.size(12.dp),
                AppColors.textPrimary
            )
        }

        // Centred under the title so the triangle's tip points at the pill.
        TriangleTop(
            Modifier.constrainAs(triangle) {
                top.linkTo(title.bottom)
                centerHorizontallyTo(title)
            }
        )

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp)
                .wrapContentWidth(Alignment.Start)
                .clip(RoundedCornerShape(22.dp))
                .background(AppColors.cardBackground())
                .padding(horizontal = 20.dp, vertical = 10.dp)
                .constrainAs(card) { top.linkTo(triangle.bottom) }
        ) {
            Text(
                text = "👆" + stringResource(
                    R.string.switch_page_tip,
                    stringResource(R.string.title_first_page)
                ),
                style = AppTextStyles.secondary.copy(color = AppColors.accent, fontSize = 16.sp)
            )
            HeightSpacer(10.dp)
            LabelText(
                Modifier
                    .align(Alignment.End)
                    .widthIn(min = 57.dp)
                    .height(24.dp)
                    .clip(RoundedCornerShape(24.dp))
                    .clickable { onClickOK() }
                    .background(AppColors.accent),
                stringResource(R.string.ok),
                AppColors.textPrimary,
                AppTextStyles.primary.copy(fontSize = 14.sp)
            )
        }
    }
}

@Composable
fun MainHomeTitle(
    modifier: Modifier,
    state: MainHomeUiState,
    clickSwitchPageTips: MutableState<Boolean>,
    onEvent: (Any?) -> Unit
) {
    val page = state.currentPage
    val tipsVisible = remember { mutableStateOf(false) }
    val titleRes = when (page) {
        1 -> R.string.title_second_page
        2 -> R.string.title_third_page
        3 -> R.string.title_fourth_page
        else -> R.string.title_first_page
    }
    val type = state.selectedType
    // Keyed on the whole state, so this is recomputed whenever the state changes. Types outside
    // 0..2 count as today, which keeps the back-to-today panel hidden for them.
    val isToday = remember(state) {
        mutableStateOf(
            when (type) {
                0 -> state.isFirstTypeToday
                1 -> state.isSecondTypeToday
                2 -> state.isThirdTypeToday
                else -> true
            }
        )
    }

    // The flag is consumed here: it opens the popup once and is then reset. Resetting relaunches
    // this effect with false, which only writes false again.
    LaunchedEffect(clickSwitchPageTips.value) {
        if (clickSwitchPageTips.value) {
            tipsVisible.value = true
        }
        clickSwitchPageTips.value = false
    }

    Row(
        modifier = modifier
            .padding(top = 10.dp)
            .height(44.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = 4.dp)
                .singleClickable {
                    // Tapping the title toggles the popup. The title-click event is sent only when
                    // the state asks for it.
                    tipsVisible.value = !tipsVisible.value
                    if (state.needsTitleClickEvent) {
                        onEvent(MainHomeEvent.TitleClicked)
                    }
                },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(titleRes),
                style = AppTextStyles.primary.copy(color = AppColors.textPrimary, fontSize = 28.sp)
            )
            BubblePopup(
                visible = tipsVisible.value,
                onDismissRequest = { tipsVisible.value = false },
                anchor = BubbleAnchor.default(),
                content = { _ -> BubbleContent(tipsVisible, page, onEvent) },
                modifier = Modifier,
                style = BubbleStyle(
                    color = AppColors.textPrimary,
                    showArrow = true,
                    gravity = BubbleGravity.BOTTOM_CENTER,
                    widthRange = BubbleStyle.Range(0, Int.MAX_VALUE),
                    offset = DpOffset(if (isRtl()) (-16).dp else 16.dp, 16.dp)
                )
            )
        }
        WeightSpacer(1f)
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The goal panel exists only on page 0; other pages can show only the back-to-today
            // panel.
            if (state.currentPage == 0) {
                if (isToday.value == false) {
                    BackTodayPanel(Modifier.weight(1f), true, onEvent, state)
                }
                WidthSpacer(20.dp)
                ReachGoalPanel(state, onEvent)
            } else {
                if (isToday.value == false) {
                    BackTodayPanel(Modifier.weight(1f), true, onEvent, state)
                }
            }
        }
    }
}

@Composable
private fun ReachGoalPanel(state: MainHomeUiState, onEvent: (Any?) -> Unit) {
    val goalState = calcGoalState(state)
    // When the computed code differs from state.lastGoalState, the icon animation plays; otherwise
    // it is shown still.
    val goalStateChanged = goalState != state.lastGoalState
    // This uses the same >= test as calcGoalState code 1, so the branch shown always agrees with
    // the reported goal state.
    val reached = state.todayValue >= state.goalValue
    Row(
        modifier = Modifier.noRippleClickable { onGoalPanelClick(onEvent, goalState) },
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (reached) {
            TodayReachGoalLottieAnim(goalStateChanged)
        } else {
            TodayNotReachGoal(state, goalStateChanged)
        }
        Text(
            text = state.badgeCount.toString(),
            modifier = Modifier.padding(top = 3.dp),
            style = AppTextStyles.primary.copy(
                color = if (reached) AppColors.goalReached else AppColors.textSecondary(0.5f),
                fontSize = 18.sp
            )
        )
    }
}

/**
 * Both events fire on every tap, the generic click first, then the click carrying the goal state
 * code.
 */
private fun onGoalPanelClick(onEvent: (Any?) -> Unit, goalState: Int) {
    onEvent(MainHomeEvent.GoalPanelClicked)
    onEvent(MainHomeEvent.GoalStateClicked(goalState))
}

@Composable
private fun TodayNotReachGoal(
    state: MainHomeUiState,
    showDone: Boolean
) {
    // This branch order matches calcGoalState codes 2, 3 and 4.
    if (state.isYesterdayStepsFilled) {
        Box(modifier = Modifier.padding(end = 3.dp)) {
            TintIcon(
                painterResource(R.drawable.ic_goal),
                Modifier
                    .padding(end = 4.dp)
                    .size(24.dp)
            )
            // The badge stays still unless the goal state has changed, in which case it pulses.
            if (!showDone) {
                TintIcon(
                    painterResource(R.drawable.ic_goal_badge),
                    Modifier
                        .size(14.dp)
                        .align(Alignment.BottomEnd)
                )
            } else {
                // Remembered only inside this branch, so leaving the branch drops the scale and
                // stops the pulse.
                val scale = remember { Animatable(1f) }
                LaunchedEffect(Unit) {
                    // 徽标循环放大回弹
                    scale.animateTo(
                        1f,
                        infiniteRepeatable(
                            keyframes {
                                // One 3200ms cycle: grow to 1.286x over 500ms, hold for 200ms,
                                // shrink back over 500ms, then rest for 2000ms. At 1.286x the 14dp
                                // badge is drawn at about 18dp.
                                durationMillis = 3200
                                1f at 0
                                1.286f at 500
                                1.286f at 700
                                1f at 1200
                                1f at 3200
                            },
                            RepeatMode.Restart
                        )
                    )
                }
                TintIcon(
                    painterResource(R.drawable.ic_goal_badge),
                    Modifier
                        .size(14.dp)
                        .align(Alignment.BottomEnd)
                        .graphicsLayer {
                            scaleX = scale.value
                            scaleY = scale.value
                        }
                )
            }
        }
    } else if (state.isYesterdayFrozen) {
        YesterdayFrozenLottieAnim(showDone)
    } else {
        TintIcon(
            painterResource(R.drawable.ic_goal),
            Modifier
                .padding(end = 8.dp)
                .size(24.dp)
        )
    }
}

@Composable
private fun TodayReachGoalLottieAnim(playing: Boolean) {
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.today_reach_goal))
    val animatable = rememberLottieAnimatable()
    // The composition is null until it loads, and the effect reruns when it arrives. Int.MAX_VALUE
    // iterations keep it looping until playing changes and the effect is cancelled. When not
    // playing, it rests on the first frame.
    LaunchedEffect(playing, composition) {
        if (composition != null) {
            if (playing) {
                animatable.animate(composition, iterations = Int.MAX_VALUE)
            } else {
                animatable.snapTo(composition, progress = 0f)
            }
        }
    }
    LottieView(
        Modifier
            .padding(end = 4.dp)
            .size(29.dp, 24.dp),
        animatable.composition
    ) { animatable.progress }
}

/* 向上的三角形 */
@Composable
private fun TriangleTop(modifier: Modifier) {
    val color = AppColors.cardBackground()
    Canvas(modifier = modifier.size(14.dp, 7.dp)) {
        drawTriangle(color)
    }
}

/**
 * The base runs along the bottom edge and the apex sits at the top centre. In the 14x7dp canvas
 * that makes a 14dp-wide upward arrow.
 */
private fun DrawScope.drawTriangle(color: Color) {
    val width = size.width
    val height = size.height
    val path = Path()
    path.moveTo(0f, height)
    path.lineTo(width / 2f, 0f)
    path.lineTo(width, height)
    path.close()
    drawPath(path, color)
}

@Composable
private fun YesterdayFrozenLottieAnim(playing: Boolean) {
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.yesterday_frozen))
    val animatable = rememberLottieAnimatable()
    LaunchedEffect(playing, composition) {
        if (composition != null) {
            if (playing) {
                animatable.animate(composition, iterations = Int.MAX_VALUE)
            } else {
                // Unlike the reached animation, the frozen one rests on its last frame when not
                // playing.
                animatable.snapTo(composition, progress = 1f)
            }
        }
    }
    LottieView(
        Modifier
            .padding(end = 2.dp)
            .size(29.dp),
        animatable.composition
    ) { animatable.progress }
}

/**
 * Codes are checked in priority order: reaching the goal (1) wins over yesterday filled (2), which
 * wins over yesterday frozen (3); 4 means none of these. The result is compared with
 * state.lastGoalState to decide whether the badge animates.
 */
private fun calcGoalState(state: MainHomeUiState) : Int {
    return if (state.todayValue >= state.goalValue) {
        1
    } else if (state.isYesterdayStepsFilled) {
        2
    } else if (state.isYesterdayFrozen) {
        3
    } else {
        4
    }
}

@Composable
private fun BackTodayPanel(
    modifier: Modifier,
    showTips: Boolean,
    onEvent: (Any?) -> Unit,
    state: MainHomeUiState
) {
    val type = state.selectedType
    val context = LocalContext.current
    Row(
        modifier = modifier.noRippleClickable { dispatchPageEvent(type, onEvent) },
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Both call sites pass true, so the text shrinks to fit within two lines instead of
        // overflowing.
        if (showTips) {
            AutoSizeText(
                text = stringResource(R.string.back_to_today),
                modifier = Modifier.weight(1f),
                textAlign = TextAlign.End,
                maxLines = 2,
                style = AppTextStyles.primary.copy(color = AppColors.textPrimary, fontSize = 18.sp),
                sizeConfig = AutoSizeConfig()
            )
        } else {
            Text(
                text = stringResource(R.string.back_to_today),
                modifier = Modifier.weight(1f),
                textAlign = TextAlign.End,
                style = AppTextStyles.primary.copy(color = AppColors.textPrimary, fontSize = 18.sp)
            )
        }
        WidthSpacer(4.dp)
        TintIcon(painterResource(R.drawable.ic_back_today), Modifier.size(14.dp))
    }
}
