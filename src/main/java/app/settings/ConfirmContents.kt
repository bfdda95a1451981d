package app.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.attrs.ResourceIds

/**
 * The three confirm prompts of the settings (the Kotlin form of the compiled PreviewButtonRowOne/Two/Three):
 * a title, maybe a text and a Cancel label, with close (leading), Confirm (trailing) and Cancel (action).
 */
@Composable
fun RowOnePrompt(leading: () -> Unit = {}, trailing: () -> Unit = {}, action: () -> Unit = {}) =
    PageSelectorDialog(stringResource(ResourceIds.rowOneTitle), onConfirm = trailing, onDismiss = leading, onCancel = action) {}

@Composable
fun RowTwoPrompt(leading: () -> Unit = {}, trailing: () -> Unit = {}, action: () -> Unit = {}) =
    PageSelectorDialog(
        stringResource(ResourceIds.rowTwoTitle), ResourceIds.rowTwoPrimaryText,
        onConfirm = trailing, onDismiss = leading, onCancel = action, cancelRes = ResourceIds.rowTwoSecondaryText
    ) {}

@Composable
fun RowThreePrompt(leading: () -> Unit = {}, trailing: () -> Unit = {}, action: () -> Unit = {}) =
    PageSelectorDialog(
        stringResource(ResourceIds.rowThreeTitle, stringResource(ResourceIds.rowThreeTitleArg)), ResourceIds.rowThreePrimaryText,
        onConfirm = trailing, onDismiss = leading, onCancel = action, cancelRes = ResourceIds.rowThreeSecondaryText
    ) {}

/** The retry prompt of [ConfirmDialog]. */
@Composable
fun ConfirmDialogContent(onRequestClose: () -> Unit = {}, onOKClick: () -> Unit = {}, onCancelClick: () -> Unit = {}) =
    RowOnePrompt(onRequestClose, onOKClick, onCancelClick)

/** The prompt of [ConfirmSheet]: Confirm (onConfirm), or close and Cancel (onDismiss). */
@Composable
fun DialogContent(onConfirm: () -> Unit = {}, onDismiss: () -> Unit = {}) =
    RowOnePrompt(onDismiss, onConfirm, onDismiss)
