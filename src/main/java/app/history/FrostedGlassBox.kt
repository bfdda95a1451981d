package app.history

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp

/** Shows [content] blurred by [radius] under the frosted [mask] picture (locked insights). */
@Composable
fun FrostedGlassBox(modifier: Modifier, radius: Dp, mask: Int, content: @Composable () -> Unit) {
    Box(modifier = modifier) {
        Box(modifier = Modifier.matchParentSize().blur(radius)) { content() }
        Image(painterResource(mask), contentDescription = null, modifier = Modifier.matchParentSize(), contentScale = ContentScale.FillBounds)
    }
}
