package app.home

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationEndReason
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayout
import app.R
import ui.autosize.AutoSizeText
import ui.autosize.AutoSizeConfig
import app.breath.appClickable
import app.drawing.outlineBorder
import app.format.NumberFormatter
import app.math.roundToDecimals
import app.main.DayPageItem
import app.main.MainHomeData
import app.main.MainHomeState
import app.model.MainHomeUIEvent
import app.theme.AppColors
import app.theme.AppTypography
import app.time.toMinuteCount
import app.breath.LottieImage
import app.widgets.ResIcon
import app.widgets.TextWithIcon
import app.breath.VerticalSpacer
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.airbnb.lottie.compose.rememberLottieComposition
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.max

@Composable
fun timeTodayTopCommonItem(
    modifier: Modifier,
    state: MainHomeState,
    pageItem: DayPageItem,
    onEvent: (MainHomeUIEvent) -> Unit,
    isResumed: Boolean,
) {
  val isCurrentDay = state.isCurrentDay
  val timeProgressComplete =
      remember(pageItem, isCurrentDay) {
        val goal = pageItem.goal
        val minutes = toMinuteCount(pageItem.record.activeTime)
        // minutes > 0 keeps a goal of 0 with no activity from showing as complete. Past days never
        // show as complete.
        mutableStateOf(minutes > 0 && minutes >= goal && state.isCurrentDay)
      }
  val stepProgress = remember(pageItem) { mutableFloatStateOf(stepProgressValue(pageItem)) }
  val currentDay = state.isCurrentDay
  val timeProgressState =
      remember(pageItem, currentDay) { mutableFloatStateOf(timeProgressValue(pageItem, currentDay)) }
  val calorieProgress =
      remember(pageItem, currentDay) {
        mutableFloatStateOf(calorieProgressValue(pageItem, currentDay))
      }
  val distanceProgress =
      remember(pageItem, currentDay) {
        mutableFloatStateOf(distanceProgressValue(pageItem, currentDay))
      }
  Column(modifier = modifier) {
    Box(contentAlignment = Alignment.Center) {
      Box(
          modifier =
              Modifier.size(progressRingSize)
                  .outlineBorder(
                      6.dp,
                      if (timeProgressComplete.value) AppColors.accent().copy(alpha = 0.2f)
                      else AppColors.inactiveRing,
                      CircleShape,
                  )
                  .padding(6.dp)
      ) {
        // This is the thin under-track. The 3 dp padding plus half its 6 dp stroke puts its centre
        // 6 dp in, the same as the centre of the 12 dp main ring.
        CircularProgressIndicator(
            progress = 0f,
            modifier = Modifier.padding(3.dp).fillMaxSize(),
            strokeWidth = 6.dp,
            trackColor = AppColors.accent(0.1f),
            strokeCap = StrokeCap.Round,
        )
        // The 12 dp dot matches the main stroke width and marks the ring start. It is drawn before
        // the main ring so that ring covers it.
        if (state.isCurrentDay) {
          Box(
              modifier =
                  Modifier.size(12.dp)
                      .background(AppColors.accent(), RoundedCornerShape(12.dp))
                      .align(Alignment.TopCenter)
          )
        }
        CircularProgressIndicator(
            progress = timeProgressState.floatValue,
            modifier = Modifier.fillMaxSize(),
            color = AppColors.accent(),
            strokeWidth = 12.dp,
            trackColor = AppColors.inactiveRing,
            strokeCap = StrokeCap.Round,
        )
      }
      // isResumed drives the fade-in of the inner content.
      timeCommonRoundProgressInnerContent(
          state = state,
          pageItem = pageItem,
          isActive = timeProgressComplete.value,
          isFinished = isResumed,
      )
    }
    VerticalSpacer(26.dp)
    homeDataStatsRow(
        Modifier,
        pageItem,
        state.statsPrimaryData,
        state.statsSecondaryData,
        state.isStatsEnabled,
        2,
        onEvent,
        stepProgress.floatValue,
        timeProgressState.floatValue,
        calorieProgress.floatValue,
        distanceProgress.floatValue,
        state.isCurrentDay,
    )
  }
}

@Composable
fun timeTodayTopPanel(
    modifier: Modifier,
    state: MainHomeState,
    pageItemProvider: () -> DayPageItem,
    fullStateProvider: () -> Boolean,
    stepProgressValueProvider: () -> Float,
    timeProgressValueProvider: () -> Float,
    distanceProgressValueProvider: () -> Float,
    calorieProgressValueProvider: () -> Float,
    delayDisplayValueProvider: () -> Int,
    fullStateAnimEnableProvider: () -> Boolean,
    onEvent: (MainHomeUIEvent) -> Unit,
    isActive: Boolean,
    isStepCurrentDayProvider: () -> Boolean,
) {
  // Past days always show an empty, inactive ring, whatever the providers return.
  val fullState = if (state.isCurrentDay) fullStateProvider() else false
  val progressValue = if (state.isCurrentDay) timeProgressValueProvider() else 0f
  val context = LocalContext.current
  val statsEnabled = state.isStatsEnabled
  val pageItem = pageItemProvider()
  Column(modifier = modifier) {
    Box(modifier = Modifier.fillMaxWidth()) {
      timeProgress(
          modifier = Modifier.align(Alignment.TopCenter),
          state = state,
          onEvent = onEvent,
          isActive = fullState,
          progress = progressValue,
          delayDisplayValueProvider = delayDisplayValueProvider,
          fullStateAnimEnableProvider = fullStateAnimEnableProvider,
          isFinished = isActive,
      )
      if (state.showGoalPanel) {
        topPanelActions(
            Modifier.align(Alignment.BottomEnd),
            statsEnabled,
            state.goalLocked,
            state.goalPanelState,
            onEvent,
            isStepCurrentDayProvider,
        )
      }
    }
    VerticalSpacer(26.dp)
    homeDataStatsRow(
        Modifier,
        pageItem,
        state.statsPrimaryData,
        state.statsSecondaryData,
        statsEnabled,
        2,
        onEvent,
        stepProgressValueProvider(),
        timeProgressValueProvider(),
        calorieProgressValueProvider(),
        distanceProgressValueProvider(),
        state.isCurrentDay,
    )
  }
}

@Composable
private fun timeRoundProgressInnerContent(
    state: MainHomeState,
    onEvent: (MainHomeUIEvent) -> Unit,
    isActive: Boolean,
    delayDisplayValueProvider: () -> Int,
    fullStateAnimEnableProvider: () -> Boolean,
    isFinished: Boolean,
) {
  val extraModifier =
      if (isFinished) {
        // The Animatable lives only inside this branch. If isFinished goes false and back to true,
        // the fade-in restarts from 0.
        val displayComplete = remember { Animatable(0f) }
        LaunchedEffect(Unit) { launch { displayComplete.animateTo(1f) } }
        Modifier.graphicsLayer { alpha = displayComplete.value }
      } else {
        Modifier
      }
  ConstraintLayout(modifier = extraModifier.fillMaxSize()) {
    val (backgroundRef, markRef, valueRef, labelRef) = createRefs()
    // The packed chain centres mark, value and label as one group over the background circle.
    createVerticalChain(markRef, valueRef, labelRef, chainStyle = ChainStyle.Packed)
    Box(
        modifier =
            Modifier.size(innerContentSize)
                .constrainAs(backgroundRef) { centerTo(parent) }
                .clip(CircleShape)
                .background(if (isActive) AppColors.accent() else AppColors.inactiveRing)
    )
    timeWalkOrCheckMark(
        Modifier.constrainAs(markRef) {
          bottom.linkTo(valueRef.top)
          centerHorizontallyTo(parent)
        },
        isActive,
        fullStateAnimEnableProvider,
    )
    // A negative provider value shows as 0.
    val valueText = NumberFormatter.format(max(0, delayDisplayValueProvider()))
    AutoSizeText(
        text = valueText,
        modifier =
            Modifier.constrainAs(valueRef) {
                  top.linkTo(markRef.bottom)
                  bottom.linkTo(labelRef.top)
                  centerHorizontallyTo(parent)
                }
                .widthIn(max = innerContentSize)
                .padding(horizontal = 20.dp),
        color = if (isActive) AppColors.onAccentText else AppColors.primaryText,
        style = AppTypography.numberStyle.copy(fontSize = 48.sp),
        sizeConfig = AutoSizeConfig(),
    )
    Row(
        modifier =
            Modifier.offset { IntOffset(0, 0) }
                .constrainAs(labelRef) {
                  top.linkTo(valueRef.bottom)
                  centerHorizontallyTo(parent)
                }
                .appClickable(
                    enabled = state.goalLocked != true,
                    onClick = { onEvent(MainHomeUIEvent.TimeGoalClick) },
                ),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
      // Past days label the total instead of the goal.
      val labelText =
          if (state.isCurrentDay) {
            stringResource(R.string.goal_value, NumberFormatter.format(state.goal))
          } else {
            stringResource(R.string.summary_value, stringResource(R.string.time_unit_label))
          }
      TextWithIcon(
          modifier = Modifier.padding(horizontal = 30.dp),
          iconModifier = Modifier.padding(start = 2.dp).size(12.dp),
          text = labelText,
          icon =
              painterResource(
                  if (isActive) R.drawable.ic_goal_arrow_light else R.drawable.ic_goal_arrow
              ),
          fontSize = 14.sp,
          style =
              AppTypography.bodyStyle.copy(
                  color = if (isActive) AppColors.onAccentText else AppColors.primaryText,
                  fontSize = 14.sp,
              ),
          textAlign = TextAlign.Center,
      )
    }
  }
}

@Composable
private fun timeProgress(
    modifier: Modifier,
    state: MainHomeState,
    onEvent: (MainHomeUIEvent) -> Unit,
    isActive: Boolean,
    progress: Float,
    delayDisplayValueProvider: () -> Int,
    fullStateAnimEnableProvider: () -> Boolean,
    isFinished: Boolean,
) {
  Box(modifier = modifier, contentAlignment = Alignment.Center) {
    Box(
        modifier =
            Modifier.size(progressRingSize)
                .outlineBorder(
                    6.dp,
                    if (isActive) AppColors.accent().copy(alpha = 0.2f) else AppColors.inactiveRing,
                    CircleShape,
                )
                .padding(6.dp)
    ) {
      CircularProgressIndicator(
          progress = 0f,
          modifier = Modifier.padding(3.dp).fillMaxSize(),
          strokeWidth = 6.dp,
          trackColor = AppColors.accent(0.1f),
          strokeCap = StrokeCap.Round,
      )
      if (state.isCurrentDay) {
        Box(
            modifier =
                Modifier.size(12.dp)
                    .background(AppColors.accent(), RoundedCornerShape(12.dp))
                    .align(Alignment.TopCenter)
        )
      }
      CircularProgressIndicator(
          progress = progress,
          modifier = Modifier.fillMaxSize(),
          color = AppColors.accent(),
          strokeWidth = 12.dp,
          trackColor = AppColors.inactiveRing,
          strokeCap = StrokeCap.Round,
      )
      timeRoundProgressInnerContent(
          state = state,
          onEvent = onEvent,
          isActive = isActive,
          delayDisplayValueProvider = delayDisplayValueProvider,
          fullStateAnimEnableProvider = fullStateAnimEnableProvider,
          isFinished = isFinished,
      )
    }
  }
}

@Composable
private fun timeWalkOrCheckMark(
    modifier: Modifier,
    isDone: Boolean,
    fullStateAnimEnableProvider: () -> Boolean,
) {
  Box(modifier = modifier) {
    if (isDone) {
      val animEnabled = fullStateAnimEnableProvider()
      if (animEnabled) {
        val composition by
            rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.check_done_anim))
        val lottieAnimatable = rememberLottieAnimatable()
        // composition is null until loaded. Keying on it restarts the effect once it arrives, so
        // the check plays exactly one iteration.
        LaunchedEffect(composition, animEnabled) {
          if (composition != null) {
            lottieAnimatable.animate(composition, iterations = 1)
          }
        }
        LottieImage(
            Modifier.size(32.dp),
            lottieAnimatable.composition,
            { lottieAnimatable.progress },
        )
      } else {
        ResIcon(painterResource(R.drawable.ic_check_done), Modifier.size(32.dp))
      }
    } else {
      ResIcon(painterResource(R.drawable.ic_walk), Modifier.size(24.dp), AppColors.primaryText)
    }
  }
}

private fun readLongState(state: MutableLongState): Long = state.longValue

private fun writeLongState(state: MutableLongState, value: Long) {
  state.longValue = value
}

private fun readIntState(state: MutableIntState): Int = state.intValue

private fun writeIntState(state: MutableIntState, value: Int) {
  state.intValue = value
}

private fun readBooleanState(state: MutableState<Boolean>): Boolean = state.value

private fun writeBooleanState(state: MutableState<Boolean>, value: Boolean) {
  state.value = value
}

// Animation length in ms for the value text; -1 marks the first run.
private fun computeAnimDuration(
    current: Int,
    baseline: Int,
    predicted: Int,
    remarkCount: Int,
): Int = when {
  // remarkCount is the previous duration, so -1 is only seen before any duration has been stored.
  // A rise uses the active-time difference as milliseconds, capped at 2000; a zero or negative
  // difference falls back to 2000.
  remarkCount == -1 -> if (current > 0) 2000 else 0
  current > baseline -> if (predicted > 0) minOf(2000, predicted) else 2000
  current < baseline -> 1000
  else -> 0
}

// Animation length in ms for the ring; a changed goal uses a fixed length.
private fun computeProgressDuration(
    current: Int,
    baseline: Int,
    predicted: Int,
    lastPredicted: Int,
    recentRemarks: Int,
    remarkCount: Int,
): Int = when {
  // The first run is marked by the -1 held in animDuration: it animates in 2000 ms only when there
  // is something to show. Otherwise it snaps.
  remarkCount == -1 -> if (current > 0) 2000 else 0
  // The goal is unchanged here, or one side is 0. The ring rises in recentRemarks ms, capped at
  // 2000; for example, a difference of 600 gives 600 ms. It falls in 1000 ms and stays put when
  // the minutes are equal.
  predicted == 0 || lastPredicted == 0 || predicted == lastPredicted ->
      if (current > baseline) {
        if (recentRemarks > 0) minOf(2000, recentRemarks) else 2000
      } else if (current < baseline) {
        1000
      } else 0
  // The goal changed. A lowered goal, which makes the ring jump forward, gets 2000 ms and a raised
  // goal gets 1000 ms, whatever the minutes did.
  predicted <= lastPredicted -> 2000
  else -> 1000
}

@Composable
private fun timeCommonRoundProgressInnerContent(
    state: MainHomeState,
    pageItem: DayPageItem,
    isActive: Boolean,
    isFinished: Boolean,
) {
  val extraModifier =
      if (isFinished) {
        val displayComplete = remember { Animatable(0f) }
        LaunchedEffect(Unit) { launch { displayComplete.animateTo(1f) } }
        Modifier.graphicsLayer { alpha = displayComplete.value }
      } else {
        Modifier
      }
  ConstraintLayout(modifier = extraModifier.fillMaxSize()) {
    val (backgroundRef, markRef, valueRef, labelRef) = createRefs()
    createVerticalChain(markRef, valueRef, labelRef, chainStyle = ChainStyle.Packed)
    Box(
        modifier =
            Modifier.size(innerContentSize)
                .constrainAs(backgroundRef) { centerTo(parent) }
                .clip(CircleShape)
                .background(if (isActive) AppColors.accent() else AppColors.inactiveRing)
    )
    timeCommonWalkOrCheckMark(
        Modifier.constrainAs(markRef) {
          bottom.linkTo(valueRef.top)
          centerHorizontallyTo(parent)
        },
        isActive,
    )
    val valueText = NumberFormatter.format(max(0, toMinuteCount(pageItem.record.activeTime)))
    AutoSizeText(
        text = valueText,
        modifier =
            Modifier.constrainAs(valueRef) {
                  top.linkTo(markRef.bottom)
                  bottom.linkTo(labelRef.top)
                  centerHorizontallyTo(parent)
                }
                .widthIn(max = innerContentSize)
                .padding(horizontal = 20.dp),
        color = if (isActive) AppColors.onAccentText else AppColors.primaryText,
        style = AppTypography.numberStyle.copy(fontSize = 48.sp),
        sizeConfig = AutoSizeConfig(),
    )
    Text(
        text = stringResource(R.string.goal_value, NumberFormatter.format(pageItem.goal)),
        modifier =
            Modifier.offset { IntOffset(0, 0) }
                .constrainAs(labelRef) {
                  top.linkTo(valueRef.bottom)
                  centerHorizontallyTo(parent)
                }
                .alpha(if (state.isCurrentDay) 1.0f else 0.0f),
        style =
            AppTypography.bodyStyle.copy(
                color = if (isActive) AppColors.onAccentText else AppColors.primaryText,
                fontSize = 14.sp,
            ),
    )
  }
}

@Composable
private fun timeCommonWalkOrCheckMark(modifier: Modifier, isDone: Boolean) {
  Box(modifier = modifier) {
    if (isDone) {
      ResIcon(painterResource(R.drawable.ic_check_done), Modifier.size(32.dp))
    } else {
      ResIcon(painterResource(R.drawable.ic_walk), Modifier.size(24.dp), AppColors.primaryText)
    }
  }
}

/**
 * This drives the current-day ring from minutes over goal. It reports every frame through
 * progressValueCallback and sets progressFinish.first once an animation completes.
 */
@Composable
fun currentDayProgressCal(
    state: MainHomeState,
    homeData: MainHomeData,
    isActive: Boolean,
    progressFinish: MutableState<Pair<Boolean, Boolean>>,
    progressValueCallback: (Float) -> Unit,
) {
  // animDuration and lastMinutes start at -1 so the first effect run is recognised as the first.
  val lastActiveTime = remember { mutableLongStateOf(0L) }
  val animDuration = remember { mutableIntStateOf(-1) }
  val lastMinutes = remember { mutableIntStateOf(-1) }
  val lastGoal = remember { mutableIntStateOf(state.goal) }
  val progressValueAnim = remember { Animatable(0f) }
  val minutes = toMinuteCount(state.currentTime)
  val goal = state.goal
  LaunchedEffect(minutes, goal, homeData.summary.activeTime, isActive) {
    val diff = abs(readLongState(lastActiveTime) - homeData.summary.activeTime)
    writeLongState(lastActiveTime, homeData.summary.activeTime)
    // The duration is recomputed only while no animation is running; otherwise the previous
    // duration is reused.
    if (!progressValueAnim.isRunning) {
      writeIntState(
          animDuration,
          computeProgressDuration(
              minutes,
              readIntState(lastMinutes),
              goal,
              readIntState(lastGoal),
              diff.toInt(),
              readIntState(animDuration),
          ),
      )
    }
    // The clamp keeps the -1 first-run marker from ever reaching tween as a negative duration.
    val duration = readIntState(animDuration).coerceIn(0, 2000)
    // This guards the division below. Active time and duration are already stored, but the minute
    // and goal baselines are left as they were.
    if (goal <= 0) return@LaunchedEffect
    // Rounding to 5 decimals keeps float noise from reaching the cap test. For example, 995
    // minutes of a 1000 goal gives 0.995, which becomes 0.99; 1500 of 1000 passes through as 1.5.
    val ratio = roundToDecimals(minutes.toFloat() / goal, 5).toFloat()
    // The ring stays just short of full until the goal is actually reached.
    val target = if (ratio > 0.99f && ratio < 1.0f) 0.99f else ratio
    val result =
        progressValueAnim.animateTo(
            target,
            tween(durationMillis = if (!isActive) 0 else duration, easing = progressEasing),
        )
    // A cancelled animateTo throws, so on restart neither the flag nor the baselines below are
    // written. The next run then compares against the last completed values.
    if (result.endReason == AnimationEndReason.Finished) {
      progressFinish.value = progressFinish.value.copy(first = true)
    }
    writeIntState(lastMinutes, minutes)
    writeIntState(lastGoal, goal)
  }
  // This restarts on every frame value, so the caller sees each intermediate progress.
  LaunchedEffect(progressValueAnim.value) { progressValueCallback(progressValueAnim.value) }
}

/**
 * This animates the displayed minute count into delayDisplayValue and calls valueTxtAnimFinish
 * when done.
 */
@Composable
fun animateCurrentDayValueText(
    state: MainHomeState,
    homeData: MainHomeData,
    isActive: Boolean,
    valueTxtAnimFinish: () -> Unit,
    delayDisplayValue: MutableState<Int>,
    lastValue: MutableState<Int>,
) {
  val context = LocalContext.current
  val timeWalkString = remember { mutableLongStateOf(0L) }
  val lastDisplayStep = remember { mutableIntStateOf(-1) }
  val showStepCount = remember { mutableStateOf(false) }
  // If only the goal changes, the count effect below does not restart. When the shown value is
  // already current, the finish callback still has to fire, and it does so after 100 ms.
  LaunchedEffect(state.goal) {
    if (toMinuteCount(state.currentTime) == lastValue.value) {
      delay(100L)
      valueTxtAnimFinish()
    }
  }
  val currentSteps = toMinuteCount(state.currentTime)
  LaunchedEffect(currentSteps, homeData.summary.activeTime, isActive) {
    val totalWalkSeconds = homeData.summary.activeTime
    val timeDiff = abs(readLongState(timeWalkString) - totalWalkSeconds)
    writeLongState(timeWalkString, totalWalkSeconds)
    // showStepCount is true while a count animation is in flight. The duration is only recomputed
    // when none is, and a cancelled run leaves it true, so the next run reuses the old duration.
    if (!readBooleanState(showStepCount)) {
      writeIntState(
          lastDisplayStep,
          computeAnimDuration(
              currentSteps,
              lastValue.value,
              timeDiff.toInt(),
              readIntState(lastDisplayStep),
          ),
      )
    }
    // Inactive pages jump straight to the new count.
    val duration = if (isActive) readIntState(lastDisplayStep).coerceIn(0, 2000) else 0
    writeBooleanState(showStepCount, true)
    // This counts from the last completed value to the new minute count. Each frame is truncated
    // to Int, so 12.7 displays as 12.
    animate(
        lastValue.value.toFloat(),
        currentSteps.toFloat(),
        animationSpec = tween(durationMillis = duration),
    ) { value, _ ->
      delayDisplayValue.value = value.toInt()
    }
    writeBooleanState(showStepCount, false)
    // The baseline moves only after the animation completes, so an interrupted run starts again
    // from the same origin.
    lastValue.value = currentSteps
    valueTxtAnimFinish()
  }
}
