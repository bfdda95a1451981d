package app.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.attrs.ResourceIds

/**
 * The three confirm prompts of the settings (the Kotlin form of the compiled PreviewButtonRowOne/Two/Three):
 * a title, maybe a text and a Cancel label, with close (leading), Confirm (trailing) and Cancel (action).
 */
object PreviewButtonRowOne {
    @Composable
    fun content(leading: () -> Unit = {}, trailing: () -> Unit = {}, action: () -> Unit = {}) =
        PageSelectorDialog(stringResource(ResourceIds.rowOneTitle), onConfirm = trailing, onDismiss = leading, onCancel = action) {}
}

object PreviewButtonRowTwo {
    @Composable
    fun content(leading: () -> Unit = {}, trailing: () -> Unit = {}, action: () -> Unit = {}) =
        PageSelectorDialog(
            stringResource(ResourceIds.rowTwoTitle), ResourceIds.rowTwoPrimaryText,
            onConfirm = trailing, onDismiss = leading, onCancel = action, cancelRes = ResourceIds.rowTwoSecondaryText
        ) {}
}

object PreviewButtonRowThree {
    @Composable
    fun content(leading: () -> Unit = {}, trailing: () -> Unit = {}, action: () -> Unit = {}) =
        PageSelectorDialog(
            stringResource(ResourceIds.rowThreeTitle, stringResource(ResourceIds.rowThreeTitleArg)), ResourceIds.rowThreePrimaryText,
            onConfirm = trailing, onDismiss = leading, onCancel = action, cancelRes = ResourceIds.rowThreeSecondaryText
        ) {}
}

/** The retry prompt of [ConfirmDialog]. */
@Composable
fun ConfirmDialogContent(onRequestClose: () -> Unit = {}, onOKClick: () -> Unit = {}, onCancelClick: () -> Unit = {}) =
    PreviewButtonRowOne.content(onRequestClose, onOKClick, onCancelClick)

/** The prompt of [ConfirmSheet]: Confirm (onConfirm), or close and Cancel (onDismiss). */
@Composable
fun DialogContent(onConfirm: () -> Unit = {}, onDismiss: () -> Unit = {}) =
    PreviewButtonRowOne.content(onDismiss, onConfirm, onDismiss)
