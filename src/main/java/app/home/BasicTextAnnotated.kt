package app.home

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import app.theme.AppColors
import app.theme.AppTypography

/** A text with spans (highlighted parts): fontSize on style, in color faded to alpha, at the weight given. */
@Composable
fun BasicTextAnnotated(
    annotated: AnnotatedString,
    fontSize: TextUnit,
    alpha: Float = 1f,
    fontWeight: FontWeight? = null,
    modifier: Modifier = Modifier,
    style: TextStyle = AppTypography.body,
    color: Color = AppColors.textPrimary,
    textAlign: TextAlign? = null,
) {
    Text(
        text = annotated,
        modifier = modifier,
        textAlign = textAlign,
        style = style.copy(
            color = color.copy(alpha = color.alpha * alpha),
            fontSize = fontSize,
            fontWeight = fontWeight ?: style.fontWeight
        )
    )
}

/** The same text given as text, size and color. */
@Composable
fun BasicTextAnnotated(text: AnnotatedString, size: TextUnit, color: Color, modifier: Modifier = Modifier) =
    BasicTextAnnotated(annotated = text, fontSize = size, color = color, modifier = modifier)

/** One cell of a table row: the text in the style given, on one line. */
@Composable
fun CellText(text: String, style: TextStyle, modifier: Modifier = Modifier) {
    Text(text = text, modifier = modifier, style = style, maxLines = 1)
}
