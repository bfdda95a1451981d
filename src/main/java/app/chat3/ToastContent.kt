/*
 * Immutable toast payload: plain text, with optional styled text.
 */
package app.chat3

import androidx.compose.ui.text.AnnotatedString

data class ToastContent(
    val message: String = "",
    val annotatedMessage: AnnotatedString? = null,
)
