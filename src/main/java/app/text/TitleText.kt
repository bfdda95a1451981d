package app.text

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.TextUnit
import app.theme.AppColors
import app.theme.FontStyles

/** A row's title on the reminder pages: the title style in the page's text colour, at the size given. */
@Composable
fun TitleText(text: String, fontSize: TextUnit, modifier: Modifier = Modifier) {
    Text(
        text = text,
        modifier = modifier,
        style = FontStyles.title.copy(color = AppColors.onSurface, fontSize = fontSize)
    )
}
