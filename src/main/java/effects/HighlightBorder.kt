package effects

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.home.gradientBorder

/** The frame of a highlighted box: the theme gradient ([gradientBorder]) around its rounded corners. */
fun Modifier.highlightBorder(width: Dp = 2.dp, radius: Dp = 16.dp): Modifier = gradientBorder(width, radius)
