package anim

import androidx.compose.animation.core.Easing
import app.anim.ChartEasing

/** The easing of the chart popups, the same as the charts'. */
val chartEasing: Easing get() = ChartEasing
