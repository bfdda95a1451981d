package components

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

/** A button's label, centred in the box [modifier] shapes (size, background, click). */
@Composable
fun ButtonText(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = Color.White,
    style: TextStyle = TextStyle.Default,
) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        Text(text = text, color = color, style = style)
    }
}
