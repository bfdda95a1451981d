/*
 * Draws a storage alert with an icon, title, text and confirm button, plus a body that states the
 * available and the required space. Both values start as empty strings and are filled in once by a
 * launched effect, and the state change then recomposes the text. firstAction is wired to the
 * close action and secondAction to the positive button.
 */
package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.attrs.DrawableIds
import app.attrs.ResourceIds
import app.breath.HeightSpacer
import app.remoteconfig.RemoteConfigGate
import app.steps.StorageChecker
import app.theme.AppColors
import app.theme.AppTypography

@Composable
fun ContentScreen(
    firstAction: () -> Unit = {}, secondAction: () -> Unit = {},
) {
    var firstValue by remember { mutableStateOf("") }
    var secondValue by remember { mutableStateOf("") }
    val context = LocalContext.current
    // Keyed on Unit, so the effect runs once when the composable enters composition and not on
    // each recomposition; until it completes, the body shows empty values.
    LaunchedEffect(Unit) {
        // Converted to Int before being shown, so any fractional part is dropped.
        firstValue = StorageChecker.availableSpaceMb().toInt().toString()
        secondValue = RemoteConfigGate.getMinReqDataMem(context).toString()
    }
    val icon = DrawableIds.appLogo
    val title = stringResource(ResourceIds.storageDialogTitle)
    val text = stringResource(ResourceIds.storageDialogText)
    val confirmText = stringResource(ResourceIds.dialogConfirm)
    AlertDialogContent(
        icon = icon,
        title = title,
        text = text,
        positiveText = confirmText,
        onClickClose = firstAction,
        onClickPositive = secondAction
    ) {
        Column(Modifier) {
            HeightSpacer(16.dp)
            // The two formatted lines are joined with a newline so that available space appears
            // above required space.
            var memo =
                stringResource(
                    ResourceIds.availableSpaceFormat,
                    firstValue
                ) + "\n" + stringResource(ResourceIds.requiredSpaceFormat, secondValue)
            // A 24sp line height with a 16sp font leaves extra space between the two lines.
            Text(
                text =memo,
                lineHeight = 24.sp,
                style = AppTypography.bodyStyle.copy(
                    color = AppColors.colorC,
                    fontSize = 16.sp
                )
            )
        }
    }
}
