package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer

// The alert sheets whose bodies stand as compiled Compose in NameFieldKt.java, PasswordFieldKt.java, EmailFieldKt.java
// and SearchBarKt.java: these are their entry points for Kotlin callers (the bodies open their own
// restart group on the caller's composer).

@Composable
fun NameField(onDismiss: () -> Unit, onConfirm: () -> Unit) {
    NameFieldKt.NameField(onDismiss, onConfirm, currentComposer, 0, 0)
}

@Composable
fun PasswordField(onLeadingClick: () -> Unit, onTrailingClick: () -> Unit) {
    PasswordFieldKt.PasswordField(onLeadingClick, onTrailingClick, currentComposer, 0, 0)
}

@Composable
fun SearchBar(onLeadingClick: () -> Unit, onTrailingClick: () -> Unit) {
    SearchBarKt.SearchBar(onLeadingClick, onTrailingClick, currentComposer, 0, 0)
}

@Composable
fun EmailField(onLeadingClick: () -> Unit, onTrailingClick: () -> Unit) {
    EmailFieldKt.EmailField(onLeadingClick, onTrailingClick, currentComposer, 0, 0)
}
