package widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.attrs.Res
import app.breath.BottomSpacer
import app.breath.CloseButton
import app.breath.HorizontalSpacer
import app.breath.IconImage
import app.breath.PrimaryButton
import app.breath.SecondaryButton
import app.theme.AppColors
import app.theme.AppTypography

/**
 * The sheet of a value picker: its icon (if any) and title, the picker, then confirm (hands the picked
 * value on) and cancel; the close button dismisses.
 */
@Composable
fun ValueDialog(
    title: String,
    icon: Int?,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
    content: @Composable () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
            .padding(bottom = 24.dp)
    ) {
        CloseButton(Modifier.align(Alignment.TopEnd).padding(top = 20.dp, end = 20.dp), onDismiss)
        Column(modifier = Modifier.padding(top = 44.dp)) {
            Row(modifier = Modifier.padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                if (icon != null) {
                    IconImage(painterResource(icon), Modifier.size(24.dp))
                    HorizontalSpacer(8.dp)
                }
                Text(text = title, style = AppTypography.titleStyle.copy(color = AppColors.textPrimary, fontSize = 22.sp))
            }
            Column(modifier = Modifier.padding(start = 24.dp, top = 10.dp, end = 24.dp)) {
                content()
                PrimaryButton(
                    modifier = Modifier.padding(top = 30.dp),
                    text = stringResource(Res.string.confirm),
                    onClick = onConfirm,
                )
                SecondaryButton(Modifier.padding(top = 10.dp), stringResource(Res.string.cancel), onCancel)
                BottomSpacer()
            }
        }
    }
}
