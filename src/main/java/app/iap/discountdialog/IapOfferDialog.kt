package app.iap.discountdialog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import app.attrs.ResourceIds
import app.breath.BreathButton
import app.theme.AppColors
import app.theme.AppTypography

/**
 * The offer a guide paywall lays over itself before the user leaves: [title] and [message] over
 * the plan's usual [price] struck through; [buttonText] takes the offer ([onAccept]), the close
 * button leaves it ([onClose]).
 */
@Composable
fun IapOfferDialog(
    modifier: Modifier,
    price: String,
    title: String,
    message: String,
    buttonText: String,
    onAccept: () -> Unit,
    onClose: () -> Unit,
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.6f))
            .clickable(enabled = false) {},
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier
                .padding(24.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(24.dp))
                .background(AppColors.surface)
                .padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text(title, textAlign = TextAlign.Center, style = AppTypography.title.copy(color = AppColors.onSurface))
            Text(message, textAlign = TextAlign.Center, style = AppTypography.body.copy(color = AppColors.onSurface))
            Text(
                price,
                style = AppTypography.body.copy(
                    color = AppColors.onSurface.copy(alpha = 0.5f),
                    textDecoration = TextDecoration.LineThrough
                )
            )
            BreathButton(text = buttonText, onClick = onAccept)
            TextButton(onClick = onClose) {
                Text(stringResource(ResourceIds.cancel), style = AppTypography.body.copy(color = AppColors.onSurface))
            }
        }
    }
}
