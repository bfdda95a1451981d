package app.common

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds

/** The box an animation plays in: nothing of the animation is drawn outside it. */
fun Modifier.animationContainer(): Modifier = clipToBounds()
