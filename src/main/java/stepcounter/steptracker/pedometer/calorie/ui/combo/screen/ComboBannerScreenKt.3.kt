package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import android.content.Context
import android.graphics.Paint
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.airbnb.lottie.compose.rememberLottieComposition
import common.AnimationRes
import app.attrs.StringDecoder
import app.util.dpToPx
import dimens.spToPx
import font.Typefaces
import kotlinx.coroutines.delay
import app.state2.ComboDetailData
import theme.ColorBuilder
import widget.ProgressCanvas
import app.breath.isRtl

private val screenText = StringDecoder.decode("", "")
private val screenLabel = StringDecoder.decode("", "")

@Composable
private fun renderPedometerPanel() {
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(AnimationRes.comboLoop))
    val state = rememberLottieAnimatable()

    // Rewinds to the start, waits briefly, then loops the animation endlessly.
    LaunchedEffect(composition) {
        if (composition == null) return@LaunchedEffect
        state.snapTo(composition, progress = 0f)
        delay(200L)
        state.animate(composition, iterations = Int.MAX_VALUE)
    }

    ProgressCanvas(
        Modifier.size(120.dp),
        state.composition,
        { state.progress },
    )
}

@Composable
private fun renderActionButton(modifier: Modifier) {
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(AnimationRes.comboOnce))
    val state = rememberLottieAnimatable()

    // Plays the animation a single time after a short delay.
    LaunchedEffect(composition) {
        if (composition == null) return@LaunchedEffect
        delay(200L)
        state.animate(composition, iterations = 1)
    }

    ProgressCanvas(
        modifier,
        state.composition,
        { state.progress },
    )
}

@Composable
private fun renderCounterText(data: ComboDetailData) {
    val context = LocalContext.current
    val textSize = spToPx(72.sp)
    val text = data.streakReachGoalDays.toString()
    val strokeWidth = dpToPx(8.dp)
    val alignEnd = isRtl()
    Canvas(modifier = Modifier.fillMaxWidth().height(80.dp)) {
        drawCounterLabel(text, alignEnd, textSize, data, strokeWidth, context, this)
    }
}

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
        typeface = Typefaces.load(context)
    }
    val textWidth = baseLabelPaint.measureText(text)

    // Pushes the text to the right edge when aligned to the end.
    val labelOffset = if (alignEnd) maxOf(drawScope.size.width - textWidth, 0f) else 0f
    val baseline = (drawScope.size.height + textSize) / 2

    // Outline pass, only drawn for the highlighted states.
    if (!data.isMonday && data.isTuesday) {
        baseLabelPaint.color = ColorBuilder.outlineColor.toArgb()
        drawScope.drawContext.canvas.nativeCanvas.drawText(text, labelOffset, baseline, baseLabelPaint)
    } else if (data.isMonday) {
        baseLabelPaint.color = ColorBuilder.activeOutlineColor.toArgb()
        drawScope.drawContext.canvas.nativeCanvas.drawText(text, labelOffset, baseline, baseLabelPaint)
    }

    baseLabelPaint.style = Paint.Style.FILL
    baseLabelPaint.color = (if (!data.isMonday && !data.isTuesday) ColorBuilder.dimColor.copy(alpha = 0.3f) else ColorBuilder.labelColor).toArgb()
    drawScope.drawContext.canvas.nativeCanvas.drawText(text, labelOffset, baseline, baseLabelPaint)
}
