package app.widgets

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import app.breath.AppIcon

/** A drawable icon, tinted when a colour is given. */
@Composable
fun ResIcon(painter: Painter, modifier: Modifier = Modifier, tint: Color = Color.Unspecified) =
    AppIcon(painter, modifier, tint)

/** A text followed by a small icon (e.g. the goal under a ring with its arrow). */
@Composable
fun TextWithIcon(
    modifier: Modifier,
    iconModifier: Modifier,
    text: String,
    icon: Painter,
    fontSize: TextUnit,
    style: TextStyle,
    textAlign: TextAlign? = null,
) {
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        Text(text = text, style = style.copy(fontSize = fontSize), textAlign = textAlign)
        AppIcon(icon, iconModifier, style.color)
    }
}
