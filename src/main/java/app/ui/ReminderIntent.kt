package app.ui

import androidx.compose.runtime.Composable

// The content slot of the email sheet (EmailFieldKt.java hands it to AlertDialogContent): nothing below
// the title, as in the search sheet's ComposableHolder.
internal object ReminderIntent {
    val content: @Composable () -> Unit = {}
}
