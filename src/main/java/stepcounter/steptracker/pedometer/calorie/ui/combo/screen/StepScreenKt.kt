/*
 * Builds a streak summary card: a message chosen from the streak challenge state, then a row of
 * per-day progress rings, plus a separate rolling-digit counter. drawSummaryCard picks one of
 * three entrance animations and messages, depending on whether the challenge succeeded, today's
 * goal is done, or neither. drawContent waits a matching delay before flipping a started flag that
 * every drawStepRow watches. Each row then sweeps its ring from 0 to the day's progress and adds a
 * completion or missed overlay. drawDigitBars stands alone: it shows number minus one, then rolls
 * each changed digit up to the new value and fades its colour toward the highlight.
 */
package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import android.graphics.Paint
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.airbnb.lottie.compose.rememberLottieComposition
import app.state2.ComboPowerChartData
import app.state2.ComboPowerData
import app.state2.StreakAction
import app.breath.HeightSpacer
import app.breath.LottieImage
import app.breath.PainterImage
import app.font.TypefaceProvider
import kotlin.math.max
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.theme.AppColors
import app.theme.AppTypography
import app.util.dpToPx
import dimens.spToPx

/**
 * Shared easing for the ring sweep, the pop keyframes, the digit roll and the missed-icon fade.
 */
private val easing: Easing = LinearOutSlowInEasing

// Today's goal is reached: the current day of the week's chart is full
private val ComboPowerData.isTodayDone: Boolean get() = weekChartList.any { it.isCurrentDay && it.progress >= 1f }

/**
 * Loads the combo_complete Lottie file and plays it once. The effect is keyed on the composition,
 * so it runs again when the composition changes from null to loaded; the null pass does nothing.
 */
@Composable
private fun drawActionButton(onFinished: () -> Unit) {
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.combo_complete))
    val animatable = rememberLottieAnimatable()

    // Plays the completion animation once, then reports back
    LaunchedEffect(composition) {
        if (composition != null) {
            // animate suspends until the single iteration ends, so onFinished runs only after
            // playback is over.
            animatable.animate(composition, iterations = 1)
            onFinished()
        }
    }

    // Progress is passed as a lambda rather than a value, so each read returns the animatable's
    // current progress.
    LottieImage(
        Modifier.size(28.dp),
        animatable.composition,
        { animatable.progress }
    )
}

/**
 * Card holding one step row per weekChartList entry. started stays false until the branch's delay
 * ends, and the rows animate only after that.
 */
@Composable
private fun drawContent(data: ComboPowerData) {
    var started by remember { mutableStateOf(false) }
    val progress = data.streakChallengeState

    // Success is checked before isTodayDone, so a successful challenge uses the longer delay even
    // when today is also done. If recomposition moves to another branch, that branch's
    // LaunchedEffect is a different call site and starts its own timer from that moment.
    if (progress.isChallengeSuccess) {
        LaunchedEffect(Unit) {
            // 3720 ms is 390 ms after the 3330 ms delay in drawSummaryCard, so the rings start
            // shortly after the card begins to fade in.
            delay(3720L)
            started = true
        }
    } else if (data.isTodayDone) {
        LaunchedEffect(Unit) {
            delay(3740L)
            started = true
        }
    } else {
        LaunchedEffect(Unit) {
            // 2080 = 1480 + 600: the rings start exactly when the card's 600 ms pop keyframes
            // finish.
            delay(2080L)
            started = true
        }
    }

    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(16.dp))
            .background(AppColors.cardBackground)
            .fillMaxWidth()
            .padding(horizontal = 12.dp)
            .padding(vertical = 20.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // weight(1f) gives each day an equal share of the row width.
            data.weekChartList.forEachIndexed { _, day ->
                drawStepRow(Modifier.weight(1f), day, started)
            }
        }
    }
}

/**
 * One day column: a 28dp ring, an optional overlay, then the day label. ringProgress starts at 0
 * and is kept across recompositions. finished records that the sweep has ended.
 */
@Composable
private fun drawStepRow(modifier: Modifier, day: ComboPowerChartData, animate: Boolean) {
    val context = LocalContext.current
    val ringProgress = remember { Animatable(0f) }
    var finished by remember { mutableStateOf(false) }

    // Keyed on animate, so nothing happens while it is false; when it becomes true the effect
    // restarts and runs the sweep once.
    LaunchedEffect(animate) {
        if (animate) {
            // The day's progress is the sweep fraction, so 0.5 ends at a 180° arc after 600 ms.
            ringProgress.animateTo(day.progress, tween(durationMillis = 600, easing = easing))
            // Set only after animateTo returns, which gates the completion Lottie until the ring
            // is full.
            finished = true
        }
    }

    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        val ringSize = 28.dp
        val strokeWidthPx = dpToPx(3.dp)
        // target is the final progress and picks which shape to draw, while ringProgress only
        // drives the arc length. The chosen case therefore holds from the first frame.
        val target = day.progress

        Box(contentAlignment = Alignment.TopCenter) {
            // Progress ring: missed days get a plain circle, others a track with an arc
            Canvas(modifier = Modifier.fillMaxWidth().height(ringSize)) {
                val drawCanvas = drawContext.canvas
                // The stroke is centred on the radius, so half the stroke is subtracted on each
                // side. With a 28dp height and a 3dp stroke at density 2: (56 - 6) / 2 = 25px, and
                // the outer edge at 25 + 3 = 28px fits the 56px height.
                val radius = (ringSize.toPx() - strokeWidthPx) / 2.0f
                val canvas = drawCanvas.nativeCanvas
                val emptyColor = AppColors.textPrimary.copy(alpha = 0.1f).toArgb()
                val missedColor = AppColors.neutral.copy(alpha = 0.2f).toArgb()
                val arcColor = AppColors.accent.toArgb()
                val trackColor = AppColors.accent.copy(alpha = 0.2f).toArgb()

                // The four paints differ only in colour, except that the arc has a round cap. They
                // are rebuilt on every draw.
                val strokeStyle = Paint.Style.STROKE
                val arcPaint = Paint().apply {
                    isAntiAlias = true
                    style = strokeStyle
                    strokeCap = Paint.Cap.ROUND
                    color = arcColor
                    strokeWidth = strokeWidthPx
                }
                val trackPaint = Paint().apply {
                    style = strokeStyle
                    isAntiAlias = true
                    strokeWidth = strokeWidthPx
                    color = trackColor
                }
                val emptyPaint = Paint().apply {
                    style = strokeStyle
                    isAntiAlias = true
                    strokeWidth = strokeWidthPx
                    color = emptyColor
                }
                val missedPaint = Paint().apply {
                    style = strokeStyle
                    isAntiAlias = true
                    strokeWidth = strokeWidthPx
                    color = missedColor
                }

                val centerX = size.width / 2.0f
                val centerY = size.height / 2.0f
                // Order matters: a frozen day below 100% always gets the missed circle, even with
                // some progress. Any other day with progress above 0, frozen or not, gets track
                // plus arc. Days at 0 get the faint empty circle.
                if (target < 1f && day.isFrozen) {
                    canvas.drawCircle(centerX, centerY, radius, missedPaint)
                } else if (target > 0f) {
                    canvas.drawCircle(centerX, centerY, radius, trackPaint)
                    // The arc starts at -90° (top) and sweeps clockwise by ringProgress * 360, so
                    // 0.25 covers a quarter to the right.
                    canvas.drawArc(
                        centerX - radius,
                        centerY - radius,
                        centerX + radius,
                        centerY + radius,
                        -90.0f,
                        ringProgress.value * 360.0f,
                        false,
                        arcPaint
                    )
                } else {
                    canvas.drawCircle(centerX, centerY, radius, emptyPaint)
                }
            }

            // Completed days show the one-shot Lottie only after their sweep finishes; the empty
            // callback means nothing follows playback. Frozen unfinished days fade in the missed
            // icon as soon as animate is true.
            if (finished && target >= 1f) {
                drawActionButton(onFinished = {})
            } else if (target < 1f && animate && day.isFrozen) {
                drawFadingLabel()
            }
        }

        // Non-frozen days get 4dp + 2dp = 6dp above the label; frozen days get only 2dp.
        if (!day.isFrozen) {
            HeightSpacer(4.dp)
        }

        HeightSpacer(2.dp)

        Box(
            modifier = Modifier.height(26.dp),
            contentAlignment = Alignment.Center
        ) {
            // Today draws its badge with the accent-coloured name stacked on top. Other days put
            // an empty 26dp box in the same place, so every label sits alike. Completed days are
            // bold in primary colour; the rest are regular in secondary colour.
            if (day.isCurrentDay) {
                PainterImage(
                    painterResource(R.drawable.ic_combo_today),
                    Modifier.size(26.dp)
                )
                Text(
                    text = day.dayName,
                    modifier = Modifier.padding(bottom = 2.dp),
                    style = AppTypography.regular.copy(
                        color = AppColors.accent,
                        fontSize = 14.sp
                    )
                )
            } else {
                Box(modifier = Modifier.size(26.dp))
                Text(
                    text = day.dayName,
                    modifier = Modifier.padding(bottom = 2.dp),
                    style = if (day.progress >= 1f) {
                        AppTypography.bold.copy(color = AppColors.textPrimary, fontSize = 14.sp)
                    } else {
                        AppTypography.regular.copy(color = AppColors.textSecondary, fontSize = 14.sp)
                    }
                )
            }
        }
    }
}

/**
 * Public card composable. All three states share one Column whose graphicsLayer reads either the
 * pop animatables or the fade and scale pair, matching the branch that started.
 */
@Composable
fun drawSummaryCard(data: ComboPowerData, onAction: (StreakAction) -> Unit) {
    val context = LocalContext.current
    // fadeAlpha and scale serve the success and today-done entrances; popScale and popAlpha serve
    // the remaining case. Every start value makes the card invisible or small until its delay
    // ends.
    val fadeAlpha = remember { Animatable(0f) }
    val scale = remember { Animatable(0.2f) }
    val popScale = remember { Animatable(0.5f) }
    var popAlpha by remember { mutableFloatStateOf(0f) }

    val progress = data.streakChallengeState

    if (progress.isChallengeSuccess) {
        LaunchedEffect(Unit) {
            delay(3330L)
            // Two launches so fade and scale run at the same time with the default spec.
            launch { fadeAlpha.animateTo(1f) }
            launch { scale.animateTo(1f) }
        }
    } else if (data.isTodayDone) {
        LaunchedEffect(Unit) {
            delay(3350L)
            launch { fadeAlpha.animateTo(1f) }
            launch { scale.animateTo(1f) }
        }
    } else {
        LaunchedEffect(Unit) {
            // popAlpha hides the card during the 1480 ms wait, then jumps to 1 at once; only the
            // scale is animated.
            popAlpha = 0f
            delay(1480L)
            popAlpha = 1f
            // Keyframes grow from 0.5 to 1 by 440 ms, overshoot to 1.05 at 520 ms, and settle at 1
            // at 600 ms.
            popScale.animateTo(
                1f,
                keyframes {
                    durationMillis = 600
                    0.5f at 0 using easing
                    1f at 440 using easing
                    1.05f at 520 using easing
                    1f at 600 using easing
                }
            )
        }
    }

    Column(
        modifier = Modifier
            .graphicsLayer {
                // This condition mirrors the branches above, so the layer reads the animatables
                // that are actually moving. Reading .value inside graphicsLayer updates the layer
                // each frame without recomposing the Column.
                if (!progress.isChallengeSuccess && !data.isTodayDone) {
                    scaleX = popScale.value
                    scaleY = popScale.value
                    alpha = popAlpha
                } else {
                    scaleX = scale.value
                    scaleY = scale.value
                    alpha = fadeAlpha.value
                }
            }
            .fillMaxWidth()
            .shadow(
                elevation = 20.dp,
                shape = RoundedCornerShape(18.dp),
                ambientColor = Color.Black.copy(alpha = 0.5f),
                spotColor = Color.Black.copy(alpha = 0.5f)
            )
            .background(AppColors.summaryBackground, RoundedCornerShape(18.dp))
            .padding(2.dp)
    ) {
        // Each seed picks among alternative messages by seed % options.size; for example, seed 5
        // with two options picks index 1.
        val tipSeeds = data.textIndexData
        val goal = progress.streakOption.targetDays

        // Decision tree: while challenging, the message follows success, today done, or still
        // pending. Otherwise it follows today done, a streak that can be fixed, or plain idle.
        val message: String = if (progress.isChallenging) {
            val currentDays = progress.streakChallengeReachGoalDays
            if (progress.isChallengeSuccess) {
                // The level of the streak option picks the goal label inserted into the success
                // message.
                val goalLabel = when (progress.streakOption) {
                    ProgressLevel.MEDIUM -> stringResource(R.string.combo_goal_advanced)
                    ProgressLevel.HIGH -> stringResource(R.string.combo_goal_expert)
                    else -> stringResource(R.string.combo_goal_default)
                }
                stringResource(R.string.combo_goal_reached, goalLabel, goal.toString())
            } else if (data.isTodayDone) {
                // daysLeft is goal - currentDays. Above 3, a general tip shows currentDays;
                // otherwise a days-left plural is used. With goal 7 and 5 days done, daysLeft is 2
                // and the plural shows "2".
                val daysLeft = goal - currentDays
                if (daysLeft > 3) {
                    val seed = tipSeeds.frozenFarIndex
                    val options = listOf(R.string.combo_done_tip_1, R.string.combo_done_tip_2)
                    stringResource(options[seed % options.size], currentDays.toString())
                } else {
                    // Clamps to 0 when currentDays exceeds the goal, so the plural never gets a
                    // negative count.
                    val count = max(daysLeft, 0)
                    // getQuantityString uses count both to choose the plural form and as the
                    // format argument.
                    val options = listOf(
                        context.resources.getQuantityString(
                            R.plurals.combo_done_days_left,
                            count,
                            count.toString()
                        ),
                        stringResource(R.string.combo_done_almost_tip)
                    )
                    options[tipSeeds.frozenNearIndex % options.size]
                }
            } else {
                // Pending case with the same 3-day threshold, using the active seeds instead of
                // the frozen ones.
                val daysLeft = goal - currentDays
                if (daysLeft > 3) {
                    val seed = tipSeeds.activeFarIndex
                    val options = listOf(R.string.combo_pending_tip_1, R.string.combo_pending_tip_2)
                    stringResource(options[seed % options.size])
                } else {
                    val seed = tipSeeds.activeNearIndex
                    val options = listOf(
                        R.plurals.combo_pending_days_left_1,
                        R.plurals.combo_pending_days_left_2
                    )
                    val count = max(daysLeft, 0)
                    context.resources.getQuantityString(
                        options[seed % options.size],
                        count,
                        count.toString()
                    )
                }
            }
        } else if (data.isTodayDone) {
            val seed = tipSeeds.frozenIdleIndex
            val options = listOf(
                stringResource(R.string.combo_idle_done_tip_1),
                stringResource(R.string.combo_idle_done_tip_2, data.days.toString()),
                stringResource(R.string.combo_idle_done_tip_3)
            )
            options[seed % options.size]
        } else if (data.isCanFixStreakState) {
            // Streak-lost message showing preNeedFixedStreakDays.
            stringResource(R.string.combo_streak_lost, data.preNeedFixedStreakDays.toString())
        } else {
            val seed = tipSeeds.activeIdleIndex
            val options = listOf(
                stringResource(R.string.combo_idle_tip_1),
                stringResource(R.string.combo_idle_tip_2),
                stringResource(R.string.combo_idle_tip_3, (data.days + 1).toString())
            )
            options[seed % options.size]
        }

        Text(
            text = message,
            modifier = Modifier
                .padding(vertical = 10.dp)
                .padding(horizontal = 14.dp),
            style = AppTypography.bold.copy(
                color = AppColors.textPrimary,
                fontSize = 15.sp
            )
        )

        // The week row sits inside the same layer, so it shares the card's scale and alpha while
        // its own delays run.
        drawContent(data)
    }
}

/**
 * Draws number centred, first as an outline and then filled. It starts from number minus one and
 * rolls and recolours the digits that differ.
 */
@Composable
fun drawDigitBars(
    modifier: Modifier = Modifier,
    height: Dp = 80.dp,
    number: Int,
    highlightColor: Color,
    startColor: Color? = null,
    strokeColor: Color = AppColors.cardBackground,
    strokeWidth: Dp = 8.dp,
    fontSize: TextUnit = 72.sp,
    rollDuration: Int = 200,
    startDelay: Int = 500,
    staggerStep: Int = 5,
) {
    val context = LocalContext.current
    spToPx(fontSize)
    val strokeWidthPx = dpToPx(strokeWidth)
    // Clamped at 0, so number 0 starts from 0 and nothing rolls. For 10, previous is 9:
    // startDigits [9], targetDigits [1, 0].
    val previous = max(0, number - 1)
    val numberText = number.toString()
    val previousText: CharSequence = previous.toString()
    val digitCount = numberText.length

    val displayedDigits = remember { mutableStateListOf<Int>() }
    // Per-digit animatables are keyed on digitCount, so a change of length gives fresh ones
    // starting at 0.
    val offsets = remember(digitCount) { List(digitCount) { Animatable(0f) } }
    val colorProgress = remember(digitCount) { List(digitCount) { Animatable(0f) } }
    val targetDigits = remember(number) { numberText.map { it.toString().toInt() } }
    val startDigits = remember(previous) { previousText.map { it.toString().toInt() } }
    val density = LocalDensity.current

    // Shows the previous value first, then rolls every changed digit to the new one
    LaunchedEffect(number) {
        // Each new number resets the display to the previous value's digits before the delay.
        displayedDigits.clear()
        displayedDigits.addAll(startDigits)
        delay(startDelay.toLong())

        // Digits are compared by position from the left, with missing start positions counted as
        // 0. For 9 to 10, index 0 (9 vs 1) changes, but index 1 (0 vs 0) does not, so only index 0
        // is recoloured.
        val changedIndices = mutableListOf<Int>()
        for (index in targetDigits.indices) {
            val digit = targetDigits[index]
            if ((if (index < startDigits.size) startDigits[index] else 0) != digit) {
                changedIndices.add(index)
            }
        }

        // Rolls from the rightmost digit with delay (digitCount - 1 - index) * staggerStep: 0 ms
        // for the last digit, 5 ms for the one before it. A position beyond startDigits always
        // rolls, so index 1 of 10 rolls in even though it is not recoloured.
        for (index in targetDigits.size - 1 downTo 0) {
            val digit = targetDigits[index]
            if ((if (index < startDigits.size) startDigits[index] else 0) != digit || index >= startDigits.size) {
                val delayMillis = (digitCount - 1 - index).toLong() * staggerStep
                launch {
                    delay(delayMillis)
                    val offset = offsets[index]
                    // The digit moves up one text size (offset -1), is swapped, snaps to one text
                    // size below (offset 1), then rises to rest. The whole roll takes 2 *
                    // rollDuration.
                    offset.animateTo(-1f, tween(durationMillis = rollDuration, easing = easing))
                    // Appends when the start value had fewer digits, so the new position appears
                    // during the roll.
                    if (index < displayedDigits.size) {
                        displayedDigits[index] = digit
                    } else {
                        displayedDigits.add(digit)
                    }
                    offset.snapTo(1f)
                    offset.animateTo(0f, tween(durationMillis = rollDuration, easing = easing))
                }
            }
        }

        // The colour fade starts after digitCount * staggerStep with the default spec and overlaps
        // the rolls.
        launch {
            delay(digitCount.toLong() * staggerStep)
            changedIndices.forEach { index ->
                colorProgress.getOrNull(index)?.animateTo(1f)
            }
        }
    }

    Canvas(
        modifier = modifier
            .height(height)
            .fillMaxWidth()
            .clip(RoundedCornerShape(0.dp))
    ) {
        // Paints are rebuilt each frame from the current font size and typeface.
        val textSizePx = fontSize.toPx()

        // Outline paint, switched to fill for the second pass
        val textPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            textSize = textSizePx
            color = strokeColor.toArgb()
            this.strokeWidth = strokeWidthPx
            typeface = TypefaceProvider.getTypeface(context)
        }

        val measurePaint = Paint().apply {
            textSize = textSizePx
            typeface = TypefaceProvider.getTypeface(context)
        }

        // Widths come from the displayed digits, so the block re-centres as digits are swapped or
        // appended.
        val digitWidths = displayedDigits.map { measurePaint.measureText(it.toString()) }
        val totalWidth = digitWidths.sum()
        var startX = (size.width - totalWidth) / 2
        // The baseline sits textSize/2 below the centre: height 200px with text 180px gives 190px.
        val baseY = (size.height + textSizePx) / 2

        var strokeX = startX
        displayedDigits.forEachIndexed { index, digit ->
            val offset = offsets.getOrNull(index)?.value ?: 0f
            // The offset is in units of text size, so -1 draws the digit one full text size
            // higher.
            val y = offset * textSizePx + baseY
            drawContext.canvas.nativeCanvas.drawText(digit.toString(), strokeX, y, textPaint)
            strokeX += digitWidths[index]
        }

        // The second pass fills at the same positions over the outline, so the fill covers the
        // stroke's inner half.
        textPaint.style = Paint.Style.FILL

        displayedDigits.forEachIndexed { index, digit ->
            val y = (offsets.getOrNull(index)?.value ?: 0f) * textSizePx + baseY
            val fraction = colorProgress.getOrNull(index)?.value ?: 0f

            // Linear per-channel blend from startColor to highlightColor; at fraction 0.5 from
            // black to white each channel is 0.5. Without startColor both ends are the highlight,
            // so the colour stays the same.
            var color = startColor ?: highlightColor
            if (fraction != 0f) {
                color = if (fraction == 1f) {
                    highlightColor
                } else {
                    Color(
                        red = color.red + (highlightColor.red - color.red) * fraction,
                        green = color.green + (highlightColor.green - color.green) * fraction,
                        blue = color.blue + (highlightColor.blue - color.blue) * fraction,
                        alpha = color.alpha + (highlightColor.alpha - color.alpha) * fraction
                    )
                }
            }

            textPaint.color = color.toArgb()
            drawContext.canvas.nativeCanvas.drawText(digit.toString(), startX, y, textPaint)
            startX += digitWidths[index]
        }
    }
}

/**
 * Fades the missed icon in once over 1239 ms, starting from full transparency when it enters
 * composition.
 */
@Composable
private fun drawFadingLabel() {
    val fade = remember { Animatable(0f) }

    LaunchedEffect(Unit) {
        fade.animateTo(
            targetValue = 1f,
            animationSpec = tween(
                durationMillis = 1239,
                easing = easing
            )
        )
    }

    PainterImage(
        painterResource(R.drawable.ic_combo_missed),
        Modifier
            .size(28.dp, 33.dp)
            .alpha(fade.value)
    )
}
