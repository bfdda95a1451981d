package app.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.attrs.ResourceIds

/**
 * The full-screen reminder permission prompt of [ConsentDialogFragment], with the permission notification's
 * texts: Confirm opens the settings (onOpenSettings), close and Cancel close it (onAgree). typeId names the
 * reminder that asks (1 to 3, or none); the texts do not tell them apart.
 */
@Composable
fun showTitledSection(typeId: Int?, onAgree: () -> Unit, onOpenSettings: () -> Unit) =
    PageSelectorDialog(
        stringResource(ResourceIds.permission_title), ResourceIds.permission_title_expanded,
        onConfirm = onOpenSettings, onDismiss = onAgree
    ) {}
