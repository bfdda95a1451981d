package app.ui

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.TextUnit
import app.breath.IconTextNew

/** A label led by its icon: the icon ([iconSize]) centred in a [boxSize] square on the text's line. */
@Composable
fun IconLabel(
    text: String,
    icon: Painter,
    boxSize: TextUnit,
    iconSize: TextUnit,
    style: TextStyle,
    modifier: Modifier = Modifier,
) {
    val iconDp = with(LocalDensity.current) { iconSize.toDp() }
    IconTextNew(
        modifier = modifier,
        iconModifier = Modifier.wrapContentSize().size(iconDp),
        text = text,
        painter = icon,
        fontSize = boxSize,
        style = style,
    )
}
