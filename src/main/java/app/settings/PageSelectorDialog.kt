package app.settings

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.attrs.ResourceIds
import app.breath.BottomSpacer
import app.breath.CloseButton
import app.breath.PrimaryButton
import app.breath.SecondaryButton
import app.theme.AppColors
import app.theme.AppTypography

/**
 * The frame of the settings pickers: title with a close button (onDismiss), an optional text, the
 * picker itself (content), then Confirm (onConfirm) and Cancel (onCancel), labelled confirmRes and cancelRes.
 * onOpen runs once when it opens.
 */
@Composable
fun PageSelectorDialog(
    title: String,
    @StringRes textRes: Int? = null,
    onOpen: () -> Unit = {},
    onConfirm: () -> Unit = {},
    onDismiss: () -> Unit = {},
    onCancel: () -> Unit = onDismiss,
    @StringRes confirmRes: Int = ResourceIds.confirm,
    @StringRes cancelRes: Int = ResourceIds.cancel,
    content: @Composable () -> Unit,
) {
    LaunchedEffect(Unit) { onOpen() }
    Column(
        Modifier
            .fillMaxWidth()
            .background(AppColors.white, RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
            .padding(horizontal = 24.dp)
            .padding(top = 24.dp, bottom = 16.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                style = AppTypography.titleStyle.copy(color = AppColors.textPrimary, fontSize = 22.sp)
            )
            CloseButton(onClick = onDismiss)
        }
        if (textRes != null) {
            Text(
                text = stringResource(textRes),
                modifier = Modifier.padding(top = 8.dp),
                style = AppTypography.regular.copy(color = AppColors.textPrimary.copy(alpha = 0.6f), fontSize = 15.sp)
            )
        }
        content()
        PrimaryButton(Modifier.padding(top = 30.dp), stringResource(confirmRes), onConfirm)
        SecondaryButton(Modifier.padding(top = 10.dp), stringResource(cancelRes), onCancel)
        BottomSpacer()
    }
}
