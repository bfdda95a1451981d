/*
 * Shows composable content blurred and faded where the platform supports blur, and otherwise draws
 * a stretched drawable in its place, so callers supply both the content and a drawable to use as
 * the fallback.
 */
package app.history

import android.os.Build
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.blur
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun BlurViewCompat(modifier: Modifier = Modifier, radius: Dp = 5.dp, @DrawableRes drawableRes: Int, content: @Composable () -> Unit) {
    val context = LocalContext.current

    // Android 12 (API 31+) and newer: Apply blur effect
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        // The blur is applied before the alpha, so the blurred content is drawn at 0.6 opacity;
        // the radius defaults to 5.dp.
        Box(
            modifier = modifier
                .blur(radius)
                .alpha(0.6f)
        ) {
            content()
        }
    } else {
        // Fallback for older Android versions: Show the background image instead of the content
        Box(
            modifier = modifier
        ) {
            // The image takes the box's size rather than setting it, so the box's size comes from
            // modifier and the incoming constraints; FillBounds stretches the drawable without
            // keeping its aspect ratio.
            Image(
                painter = painterResource(id = drawableRes),
                contentDescription = null,
                modifier = Modifier.matchParentSize(),
                contentScale = ContentScale.FillBounds
            )
        }
    }
}
