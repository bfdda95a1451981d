package app.widget

import androidx.compose.foundation.Indication
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp

/** The header of a block of settings, in the style given. */
@Composable
fun HeaderText(modifier: Modifier = Modifier, text: String, style: TextStyle) {
    Text(text = text, modifier = modifier, style = style)
}

/** The app's touch ripple, bounded to the item or a circle of [radius]. */
@Composable
fun rememberAppRipple(bounded: Boolean = true, radius: Dp = Dp.Unspecified, color: Color = Color.Unspecified): Indication =
    ripple(bounded = bounded, radius = radius, color = color)
