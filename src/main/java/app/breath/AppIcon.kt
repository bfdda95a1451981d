/*
 * Thin composable wrappers over Material Icon and foundation Image that always pass a null content
 * description. The Rtl variants add supportRtlScale() to the caller's modifier and then delegate
 * to the plain wrappers, so every parameter other than the modifier reaches the underlying
 * composable unchanged.
 */
package app.breath

import androidx.compose.foundation.Image
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.DefaultAlpha
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale

@Composable
fun AppIcon(
    painter: Painter,
    modifier: Modifier = Modifier,
    tint: Color = Color.Unspecified
) {
    // A null content description marks the icon as decorative, so accessibility services do not
    // announce it.
    Icon(painter, null, modifier, tint)
}

/**
 * Use this **instead** of [androidx.compose.material.Icon] / [androidx.compose.ui.graphics.painter.Painter]
 * icons can automatically get rtl details in Arabic / persian UI.
 * */
@Composable
fun AppIconSupportRtl(
    painter: Painter,
    modifier: Modifier = Modifier,
    tint: Color = Color.Unspecified
) {
    // supportRtlScale() is chained after the caller's modifier, so the caller's own modifiers come
    // first in the chain.
    AppIcon(
        painter, modifier.supportRtlScale(), tint
    )
}

@Composable
fun AppImage(
    painter: Painter,
    modifier: Modifier = Modifier,
    alignment: Alignment = Alignment.Center,
    contentScale: ContentScale = ContentScale.Fit,
    alpha: Float = DefaultAlpha,
    colorFilter: ColorFilter? = null
) {
    // Arguments are passed by position, so their order must match Image's parameter list: painter,
    // description, modifier, alignment, contentScale, alpha, colorFilter.
    Image(
        painter, null, modifier, alignment, contentScale, alpha, colorFilter
    )
}

/**
 * Use this **instead** of [androidx.compose.foundation.Image] / [androidx.compose.ui.graphics.painter.Painter]
 * icons can automatically get rtl details in Arabic / persian UI.
 * */
@Composable
fun AppImageSupportRtl(
    painter: Painter,
    modifier: Modifier = Modifier,
    alignment: Alignment = Alignment.Center,
    contentScale: ContentScale = ContentScale.Fit,
    alpha: Float = DefaultAlpha,
    colorFilter: ColorFilter? = null
) {
    AppImage(
        painter, modifier.supportRtlScale(),
        alignment, contentScale, alpha,
        colorFilter
    )
}
