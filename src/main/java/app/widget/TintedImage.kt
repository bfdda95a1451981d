package app.widget

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter

/** A decorative picture, drawn in [tint] when one is given. */
@Composable
fun TintedImage(painter: Painter, modifier: Modifier = Modifier, tint: Color = Color.Unspecified) {
    Image(
        painter = painter,
        contentDescription = null,
        modifier = modifier,
        colorFilter = if (tint == Color.Unspecified) null else ColorFilter.tint(tint),
    )
}
