package app.settings

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.attrs.DrawableIds
import app.breath.appIconSupportRtl
import app.main.EditStepDialogState
import app.main.EditStepEvent
import app.theme.AppColors
import app.theme.AppTypography

/** The title of a settings dialog. */
@Composable
fun DialogTitle(title: String, modifier: Modifier = Modifier) {
    Text(title, modifier, style = AppTypography.titleStyle.copy(color = AppColors.textPrimary, fontSize = 22.sp))
}

/** The title line of a settings dialog, as the record dialogs place it. */
@Composable
fun TextLine(text: String) = DialogTitle(text)

/** The text under a settings dialog's title. */
@Composable
fun DialogSubtitle(@StringRes textResId: Int, modifier: Modifier = Modifier) {
    Text(
        stringResource(textResId),
        modifier.padding(top = 8.dp),
        style = AppTypography.regular.copy(color = AppColors.textPrimary(0.6f), fontSize = 15.sp)
    )
}

/** A row of a settings dialog: its label, the current value and an arrow; a tap opens the value's picker. */
@Composable
fun SettingsRow(modifier: Modifier = Modifier, @StringRes label: Int, value: String, onClick: () -> Unit) {
    Row(
        modifier
            .fillMaxWidth()
            .padding(top = 10.dp)
            .background(AppColors.textPrimary(0.04f), RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(stringResource(label), Modifier.weight(1f), style = AppTypography.regular.copy(color = AppColors.textPrimary(0.6f), fontSize = 15.sp))
        Text(value, style = AppTypography.medium.copy(color = AppColors.textPrimary, fontSize = 15.sp))
        appIconSupportRtl(painterResource(DrawableIds.arrowRight), Modifier.padding(start = 6.dp).size(16.dp))
    }
}

/** The step count field of [EditStepDialog]: a number; each change is sent as [EditStepEvent.StepChanged]. */
@Composable
fun PageNumberInput(state: EditStepDialogState, onEvent: (EditStepEvent) -> Unit) {
    OutlinedTextField(
        value = if (state.inputStep > 0) state.inputStep.toString() else "",
        onValueChange = { onEvent(EditStepEvent.StepChanged(it.toIntOrNull() ?: 0)) },
        modifier = Modifier.fillMaxWidth().padding(top = 10.dp),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        singleLine = true,
    )
}
