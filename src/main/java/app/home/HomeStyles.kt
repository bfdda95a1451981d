package app.home

import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import app.theme.AppColors

/** The easing of the home screen's fades and slides. */
@get:JvmName("colorSchemeEasing")
val colorScheme: Easing = FastOutSlowInEasing

val defaultEasing: Easing get() = colorScheme

fun getColorScheme(): Easing = colorScheme

/** The colour stops of the theme gradient (start colour to end colour). */
val gradientStops: List<Pair<Float, Color>>
    get() = listOf(0f to AppColors.gradientStart, 1f to AppColors.gradientEnd)

/** The stops of a highlighted card or button: the theme gradient. */
fun highlightGradient(): List<Pair<Float, Color>> = gradientStops

/** The stops of the gradient behind the cards of the goal screens. */
fun gradientColorStops(): List<Pair<Float, Color>> = gradientStops

/** A background filled with the theme gradient. */
fun Modifier.gradientBackground(): Modifier =
    background(Brush.linearGradient(colorStops = gradientStops.toTypedArray()))

/** A border of the given width drawn with the theme gradient, rounded by [radius]. */
fun Modifier.gradientBorder(width: Dp, radius: Dp): Modifier =
    border(width, Brush.linearGradient(colorStops = gradientStops.toTypedArray()), RoundedCornerShape(radius))

/** The white card behind the home panels. */
fun Modifier.cardBackground(): Modifier = background(AppColors.cardBackground)
