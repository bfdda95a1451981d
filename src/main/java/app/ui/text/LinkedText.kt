package app.ui.text

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle

/** Styled text whose LinkAnnotation ranges answer taps (the text draws and handles its own links). */
@Composable
fun LinkedText(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    style: TextStyle,
) {
    Text(text = text, modifier = modifier, softWrap = softWrap, maxLines = maxLines, style = style)
}
