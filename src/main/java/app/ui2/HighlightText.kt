package app.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import app.breath.GradientSubstringText

/**
 * [text] with [highlight] drawn in the gradient of [colorStops]; with [animate] it fades in over
 * [durationMillis] and then calls [onFinished].
 */
@Composable
fun HighlightText(
    modifier: Modifier,
    text: String,
    highlight: String,
    colorStops: Array<Pair<Float, Color>>,
    textStyle: TextStyle,
    animate: Boolean,
    durationMillis: Long,
    spanStyle: SpanStyle,
    highlightStyle: SpanStyle,
    onFinished: () -> Unit,
) {
    val reveal = remember { Animatable(if (animate) 0f else 1f) }
    LaunchedEffect(animate) {
        if (animate) {
            reveal.animateTo(1f, tween(durationMillis.toInt(), easing = LinearEasing))
            onFinished()
        }
    }
    Box(modifier.graphicsLayer { alpha = reveal.value }) {
        GradientSubstringText(
            text,
            highlight,
            *colorStops,
            textStyle = textStyle,
            spanStyle = spanStyle,
            gradientSpanStyle = highlightStyle,
        )
    }
}
