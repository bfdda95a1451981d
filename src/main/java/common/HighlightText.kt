package common

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import app.breath.highlightedText

/** [text] with its part [highlights] in bold (the whole text plain when that part is not in it). */
fun highlightText(text: String, highlights: String): AnnotatedString =
    highlightedText(text, SpanStyle(fontWeight = FontWeight.Bold), highlights)
