package app.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import app.theme.AppTypography

/** A line of text in the settings screens' style: size, opacity, colour and weight as given. */
@Composable
fun AppText(
    text: String,
    fontSize: TextUnit = 14.sp,
    alpha: Float = 1f,
    color: Color = AppColors.textPrimary(),
    modifier: Modifier = Modifier,
    fontWeight: FontWeight? = null,
    style: TextStyle = AppTypography.medium,
) {
    Text(
        text = text,
        modifier = modifier,
        style = style.copy(
            color = color.copy(alpha = color.alpha * alpha),
            fontSize = fontSize,
            fontWeight = fontWeight ?: style.fontWeight,
        ),
    )
}

/** The text of a settings bar or bubble, in the primary text colour. */
@Composable
fun CommonText(
    text: String,
    fontSize: TextUnit,
    modifier: Modifier = Modifier,
    textAlign: TextAlign? = null,
) {
    Text(
        text = text,
        modifier = modifier,
        textAlign = textAlign,
        style = AppTypography.medium.copy(color = AppColors.textPrimary(), fontSize = fontSize),
    )
}

/** The title over a group of settings rows. */
@Composable
fun SectionTitle(titleRes: Int) {
    Text(
        text = stringResource(titleRes),
        modifier = Modifier.fillMaxWidth().padding(start = 24.dp, end = 16.dp, top = 16.dp, bottom = 4.dp),
        style = AppTypography.medium.copy(color = AppColors.textPrimary(), fontSize = 14.sp),
    )
}

/** A settings row: its title and description on the left, the current value on the right; tapping it calls [onClick]. */
@Composable
fun SettingItem(
    title: String,
    description: String? = null,
    value: String,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 24.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(text = title, style = AppTypography.medium.copy(color = AppColors.textPrimary(), fontSize = 16.sp))
            if (description != null) {
                Text(
                    text = description,
                    modifier = Modifier.padding(top = 2.dp),
                    style = AppTypography.body.copy(color = AppColors.textPrimary(0.5f), fontSize = 12.sp),
                )
            }
        }
        Text(
            text = value,
            modifier = Modifier.padding(start = 12.dp),
            style = AppTypography.medium.copy(color = AppColors.primary(), fontSize = 14.sp),
        )
    }
}
