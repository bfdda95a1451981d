package app.text

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import app.breath.annotatedStringResource
import app.breath.getAnnotatedString

/**
 * A text with a part set off in [style]: the given [highlight] (its first occurrence), or without
 * one the parts the text marks up itself (bold, colour, ...).
 */
@Composable
fun highlightedString(text: String, style: SpanStyle, highlight: String? = null): AnnotatedString =
    if (highlight != null) getAnnotatedString(text, style, subString = highlight) else annotatedStringResource(text, style)
