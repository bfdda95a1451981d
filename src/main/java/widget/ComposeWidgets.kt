package widget

import android.content.Context
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import app.breath.AppImage
import app.breath.withRtlMark

/** An achievement's badge picture. */
@Composable
fun AppBadgeIcon(painter: Painter, modifier: Modifier = Modifier) {
    AppImage(painter, modifier)
}

/** A price (currency and amount) kept in its order inside right-to-left text. */
fun formatPrice(price: String, context: Context): String = price.withRtlMark(context)

/** A click without ripple; the content shrinks a little while it is pressed. */
fun Modifier.clickWithScale(onClick: () -> Unit): Modifier = composed {
    val interaction = remember { MutableInteractionSource() }
    val pressed by interaction.collectIsPressedAsState()
    val scale by animateFloatAsState(if (pressed) 0.95f else 1f)
    graphicsLayer {
        scaleX = scale
        scaleY = scale
    }.clickable(interaction, null, onClick = onClick)
}
