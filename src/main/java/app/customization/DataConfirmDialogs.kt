package app.customization

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.attrs.ResourceIds
import app.settings.PageSelectorDialog

/** Asks before the step data is cleared: close (onDismiss), Cancel (onCancel), the confirm button (onConfirm). */
@Composable
fun ClearDataConfirmDialog(onDismiss: () -> Unit = {}, onCancel: () -> Unit = {}, onConfirm: () -> Unit = {}) =
    PageSelectorDialog(
        stringResource(ResourceIds.clearDataMessage), ResourceIds.clearDataTitle,
        onConfirm = onConfirm, onDismiss = onDismiss, onCancel = onCancel,
        confirmRes = ResourceIds.clearDataConfirmText, cancelRes = ResourceIds.cancelText
    ) {}

/** Asks before the account is deleted, in the same frame as [ClearDataConfirmDialog]. */
@Composable
fun DeleteAccountConfirmDialog(onDismiss: () -> Unit = {}, onCancel: () -> Unit = {}, onConfirm: () -> Unit = {}) =
    PageSelectorDialog(
        stringResource(ResourceIds.deleteAccountMessage), ResourceIds.deleteAccountTitle,
        onConfirm = onConfirm, onDismiss = onDismiss, onCancel = onCancel,
        confirmRes = ResourceIds.deleteAccountConfirmText, cancelRes = ResourceIds.cancelText
    ) {}
