package app.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.attrs.ResourceIds
import app.breath.BreathButton
import app.breath.HeightSpacer
import app.theme.AppColors
import app.theme.AppTypography

/**
 * The sheet a paywall shows when its purchase could not start (no product from the store): it says
 * so and offers to try again ([onConfirm]); [onClose] and [onDismiss] leave it.
 */
@Composable
fun PriceSheetContent(
    onClose: () -> Unit,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
            .background(AppColors.surface)
            .padding(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        TextButton(onClick = onClose, modifier = Modifier.align(Alignment.End)) {
            Text(stringResource(ResourceIds.cancel), style = AppTypography.body.copy(color = AppColors.onSurface))
        }
        Text(
            text = stringResource(ResourceIds.purchaseFailed),
            style = AppTypography.title.copy(color = AppColors.onSurface),
        )
        HeightSpacer(24.dp)
        BreathButton(text = stringResource(ResourceIds.iapButton), onClick = onConfirm)
        TextButton(onClick = onDismiss) {
            Text(stringResource(ResourceIds.cancel), style = AppTypography.body.copy(color = AppColors.onSurface))
        }
    }
}
