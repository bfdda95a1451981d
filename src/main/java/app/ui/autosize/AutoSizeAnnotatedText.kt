package app.ui.autosize

import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import ui.autosize.AutoSizeConfig
import ui.autosize.AutoSizeTextLayout

/** AutoSizeText for styled text with inline content (icons), aligned as textAlign says. */
@Composable
fun AutoSizeAnnotatedText(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    inlineContent: Map<String, InlineTextContent> = emptyMap(),
    style: TextStyle = LocalTextStyle.current,
    autoSize: AutoSizeConfig = AutoSizeConfig(),
) {
    AutoSizeTextLayout(
        text = text,
        modifier = modifier,
        softWrap = softWrap,
        maxLines = maxLines,
        inlineContent = inlineContent,
        style = if (textAlign != null) style.copy(textAlign = textAlign) else style,
        sizeConfig = autoSize,
    )
}
