package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

/**
 * The streak days in a ring: the number counts up from 0 to [count] over [durationMillis], inside
 * a circle of [size] drawn with a [borderColor] rim ([color] is the ring's colour, the same here).
 */
@Composable
fun ComboCounter(
    modifier: Modifier,
    size: Dp,
    count: Int,
    color: Color,
    borderColor: Color,
    textColor: Color,
    fontSize: TextUnit,
    durationMillis: Int,
) {
    val shown = remember { Animatable(0f) }
    LaunchedEffect(count) {
        shown.animateTo(count.toFloat(), tween(durationMillis))
    }
    Box(
        modifier = modifier.size(size).border(4.dp, borderColor, CircleShape),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = shown.value.roundToInt().toString(),
            color = textColor,
            fontSize = fontSize,
            fontWeight = FontWeight.Bold
        )
    }
}
