package app.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.attrs.ResourceIds

/** The retry prompt of [ConfirmDialog]: its title with Confirm and Cancel. */
@Composable
fun ConfirmDialogContent(onRequestClose: () -> Unit = {}, onOKClick: () -> Unit = {}, onCancelClick: () -> Unit = {}) =
    PageSelectorDialog(stringResource(ResourceIds.rowOneTitle), onConfirm = onOKClick, onDismiss = onRequestClose, onCancel = onCancelClick) {}

/** The leave-without-saving prompt of [ConfirmDialogFragment]: close, confirm and cancel. */
@Composable
fun content(onDismiss: () -> Unit = {}, onConfirm: () -> Unit = {}, onCancel: () -> Unit = {}) =
    PageSelectorDialog(
        stringResource(ResourceIds.rowTwoTitle), ResourceIds.rowTwoPrimaryText,
        onConfirm = onConfirm, onDismiss = onDismiss, onCancel = onCancel, cancelRes = ResourceIds.rowTwoSecondaryText
    ) {}

/** The confirmation of [ConfirmSheet]: confirm (onConfirm) or close and Cancel (onDismiss). */
@Composable
fun DialogContent(onConfirm: () -> Unit = {}, onDismiss: () -> Unit = {}) =
    PageSelectorDialog(
        stringResource(ResourceIds.rowThreeTitle, stringResource(ResourceIds.rowThreeTitleArg)), ResourceIds.rowThreePrimaryText,
        onConfirm = onConfirm, onDismiss = onDismiss, cancelRes = ResourceIds.rowThreeSecondaryText
    ) {}
