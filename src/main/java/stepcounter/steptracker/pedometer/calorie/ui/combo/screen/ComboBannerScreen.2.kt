package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

import app.attrs.DrawableIds
import app.attrs.StringDecoder
import app.util.dpToPx
import app.state2.ComboDetailData
import app.state2.DialogEvent
import app.theme.AppColors
import utils.RtlUtils
import app.breath.appIcon

private val decodedText = StringDecoder.decode("", "")
private val decodedTag = StringDecoder.decode("", "")

@Composable
private fun ComboContent(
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
    val isRtl by remember { mutableStateOf(RtlUtils.isRtl(context)) }

    val progress = remember { Animatable(0f) }
    val scale = remember { Animatable(0f) }

    val mark = remember { mutableStateOf(false) }
    val tintTarget = if (mark.value) progressColor.copy(alpha = 0f) else progressColor
    val tint by animateColorAsState(
        targetValue = tintTarget,
        animationSpec = tween(durationMillis = 220)
    )

    LaunchedEffect(detail.needProgressAnim) {
        if (detail.needProgressAnim) {
            progress.animateTo(1f, tween(780, 20, n0.f0_2.c()))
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
            var fraction = if (detail.needProgressAnim) {
                progress.value
            } else {
                streakData.currentCount.toFloat() / level.goal
            }
            if (fraction > 1f) {
                fraction = 1f
            }
            val halfStroke = progressStrokeWidth / 2f
            drawLine(
                trackColor,
                Offset(0f, halfStroke),
                Offset(size.width, halfStroke),
                progressStrokeWidth,
                StrokeCap.Round
            )
            if (fraction > 0f) {
                val lineColor = if (detail.needProgressAnim) tint else progressColor
                // In right-to-left layouts the bar fills from the right edge
                if (isRtl) {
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
