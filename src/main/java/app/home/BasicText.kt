package app.home

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import app.theme.AppColors
import app.theme.AppTypography

/** A text of the dialogs and rows: fontSize on style, in color faded to alpha, with the weight, slant, font and alignment given. */
@Composable
fun BasicText(
    text: String,
    fontSize: TextUnit,
    alpha: Float = 1f,
    modifier: Modifier = Modifier,
    style: TextStyle = AppTypography.body,
    fontWeight: FontWeight? = null,
    color: Color = AppColors.textPrimary,
    fontStyle: FontStyle? = null,
    textAlign: TextAlign? = null,
    font: FontFamily? = null,
) {
    Text(
        text = text,
        modifier = modifier,
        textAlign = textAlign,
        style = style.copy(
            color = color.copy(alpha = color.alpha * alpha),
            fontSize = fontSize,
            fontWeight = fontWeight ?: style.fontWeight,
            fontStyle = fontStyle ?: style.fontStyle,
            fontFamily = font ?: style.fontFamily
        )
    )
}
