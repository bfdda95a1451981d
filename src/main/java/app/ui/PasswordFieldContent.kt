package app.ui

import androidx.compose.runtime.Composable

// The content slot of the permission sheet (PasswordFieldKt.java hands it to AlertDialogContent): nothing
// below the body text, as in the search sheet's ComposableHolder.
internal object PasswordFieldContent {
    val content: @Composable () -> Unit = {}
}
