package app.anim

import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing

/** The easing of the home charts: bars growing, the goal and average lines moving. */
val ChartEasing: Easing = FastOutSlowInEasing

val barEasing: Easing get() = ChartEasing

/** The easing of the charts' fades (value bubbles appearing). */
val fadeEasing: Easing = LinearOutSlowInEasing
