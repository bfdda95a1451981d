package app.drawing

import androidx.compose.foundation.border
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp

/** A plain border of the given width and colour around the shape (the rings' outer halo). */
fun Modifier.outlineBorder(width: Dp, color: Color, shape: Shape): Modifier = border(width, color, shape)
