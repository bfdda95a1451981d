package components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

/** A label centred in the box that [modifier] shapes: the same as [ButtonText], in positional form. */
@Composable
fun CenteredText(modifier: Modifier, text: String, color: Color, style: TextStyle) =
    ButtonText(modifier, text, color, style)
