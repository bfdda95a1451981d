package app.guidepage

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer

/** Fades a wheel's rows out towards its top and bottom edges. */
fun Modifier.applyBrushOverlay(): Modifier = fadingEdge(
    Brush.verticalGradient(
        0f to Color.Transparent,
        0.2f to Color.Black,
        0.8f to Color.Black,
        1f to Color.Transparent
    )
)

// Fades the content out towards both horizontal edges
internal fun Modifier.fadingEdge(
    brush: Brush = Brush.horizontalGradient(
        0f to Color.Transparent,
        0.2f to Color.Black,
        0.8f to Color.Black,
        1f to Color.Transparent
    )
): Modifier = this
    .graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen)
    .drawWithContent {
        // Content is drawn first, so the gradient's alpha then acts as a mask over it.
        drawContent()
        // DstIn keeps the content only where the brush is opaque. The outer 20% on each side ramps
        // to transparent, so content at 10% of the width shows at about half opacity. The
        // offscreen layer limits the blend to this content and leaves the background behind it
        // untouched.
        drawRect(brush = brush, blendMode = BlendMode.DstIn)
    }
