package app.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.attrs.ResourceIds
import app.breath.HeightSpacer
import app.breath.getAnnotatedStringWithSubList
import config.AppConfig
import app.theme.AppColors
import app.theme.AppTypography

/**
 * Composable slots: a header, a footer and a label content.
 */
public object ComposableSlots {

    /**
     * Slot that renders the header.
     */
    public val firstSlot: (@Composable (AppConfig) -> Unit) = { _ ->
        Header(modifier = Modifier)
    }

    /**
     * Slot that renders the footer.
     */
    public val secondSlot: (@Composable (AppConfig) -> Unit) = { _ ->
        Footer(modifier = Modifier)
    }

    /**
     * Spacer followed by a localized text whose marked parts are styled separately.
     */
    public val labelContent: (@Composable () -> Unit) = {
        HeightSpacer(12.dp)
        val text = stringResource(ResourceIds.labelFormat, stringResource(ResourceIds.labelArgument))
        Text(
            text = getAnnotatedStringWithSubList(
                originalStr = removeMarkers(text),
                subStringListToSpanStyle = markedParts(text)
            ),
            color = AppColors.textColor.copy(alpha = 0.6f),
            style = AppTypography.body.copy(
                fontSize = 15.sp
            )
        )
    }
}
