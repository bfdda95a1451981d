package common

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString

/** [text] with the first occurrence of each of [words] drawn in [style]; a word not in the text is skipped. */
fun highlightWords(text: String, style: SpanStyle, words: List<String>): AnnotatedString = buildAnnotatedString {
    append(text)
    words.forEach { word ->
        val start = if (word.isEmpty()) -1 else text.indexOf(word)
        if (start >= 0) addStyle(style, start, start + word.length)
    }
}
