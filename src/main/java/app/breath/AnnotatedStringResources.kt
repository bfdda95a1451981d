/*
 * Turns HTML-marked strings and plain strings into Compose AnnotatedStrings for display. One path
 * parses markup with HtmlCompat in legacy mode, then copies the resulting Android spans onto
 * Compose styles. Its clickable variant also makes every bold range a link that reports its index
 * and text to a callback. A second path styles given substrings inside a source string, using the
 * string extension helpers at the end of the file. Both paths split multi-line text into lines
 * before parsing, and the substring functions fall back to the unstyled source whenever building
 * throws.
 */
package app.breath

import android.graphics.Typeface
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.core.text.HtmlCompat
import app.theme.AppColors
import app.theme.AppFonts

@Composable
fun annotatedStringResource(
    text: String,
    style: SpanStyle = SpanStyle(
        color = AppColors.colorA0(),
        fontFamily = AppFonts.fontDefault
    )
): AnnotatedString {
    // Each line is parsed on its own and rejoined, because HTML parsing treats a raw newline as
    // plain whitespace and would lose the break.
    if (text.contains("\n")) {
        val lines = text.split("\n")
        return buildAnnotatedString {
            lines.forEachIndexed { index, line ->
                append(annotatedStringResourceInternal(line, style))
                // A newline goes only between lines, so "a\nb" becomes "a", "\n", "b", and a
                // trailing "\n" in the input gives an empty last line after the break.
                if (index < lines.size - 1) append("\n")
            }
        }
    } else {
        return annotatedStringResourceInternal(text, style)
    }
}

@Composable
private fun annotatedStringResourceInternal(
    text: String,
    style: SpanStyle
): AnnotatedString {
    // Keyed on the text alone, so the HTML is parsed again only when the string changes.
    val spanned = remember(text) { HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY) }
    return remember(spanned, style) {
        buildAnnotatedString {
            // The plain text is appended first so that span offsets read from the Spanned index
            // straight into the built string.
            append(spanned.toString())
            // Asking for Any fetches every span; types the when below does not match, such as
            // links, add no style.
            val annotations = spanned.getSpans(0, spanned.length, Any::class.java)
            for (span in annotations) {
                val start = spanned.getSpanStart(span)
                val end = spanned.getSpanEnd(span)
                when (span) {
                    is StyleSpan -> {
                        when (span.style) {
                            // Bold markup receives the caller's style rather than a font weight,
                            // while italic and bold-italic always get fixed styles that ignore it.
                            Typeface.BOLD -> addStyle(style, start, end)
                            Typeface.ITALIC -> addStyle(SpanStyle(fontStyle = FontStyle.Italic), start, end)
                            Typeface.BOLD_ITALIC -> addStyle(
                                SpanStyle(fontWeight = FontWeight.Bold, fontStyle = FontStyle.Italic),
                                start,
                                end
                            )
                        }
                    }

                    is UnderlineSpan -> {
                        addStyle(SpanStyle(textDecoration = TextDecoration.Underline), start, end)
                    }

                    is ForegroundColorSpan -> {
                        // foregroundColor is an ARGB Int, and Color(Int) reads it as such.
                        addStyle(SpanStyle(color = Color(span.foregroundColor)), start, end)
                    }
                }
            }
        }
    }
}

/**
 * Resolves the resource with its format arguments through stringResource, then hands the finished
 * string to the text-based overload.
 */
@Composable
fun clickableAnnotatedStringResource(
    id: Int,
    formatArgs: Array<Any>,
    style: SpanStyle = SpanStyle(
        color = AppColors.colorA0(), fontFamily = AppFonts.fontHeavy,
        textDecoration = TextDecoration.Underline
    ),
    onBoldClick: (boldIndex: Int, boldText: String) -> Unit,
): AnnotatedString {
    val text = stringResource(id, *formatArgs)
    return clickableAnnotatedStringResource(
        text,
        style,
        onBoldClick
    )
}

/**
 * Bold indexes restart in every line, since each line is built by a separate internal call, so
 * "<b>a</b>\n<b>b</b>" reports index 0 for both.
 */
@Composable
fun clickableAnnotatedStringResource(
    text: String,
    style: SpanStyle = SpanStyle(
        color = AppColors.colorA0(), fontFamily = AppFonts.fontHeavy,
        textDecoration = TextDecoration.Underline
    ),
    onBoldClick: (boldIndex: Int, boldText: String) -> Unit
): AnnotatedString {
    if (text.contains("\n")) {
        val lines = text.split("\n")
        return buildAnnotatedString {
            lines.forEachIndexed { index, line ->
                append(clickableAnnotatedStringResourceInternal(line, style, onBoldClick))
                if (index < lines.size - 1) {
                    append("\n")
                }
            }
        }
    } else {
        return clickableAnnotatedStringResourceInternal(text, style, onBoldClick)
    }
}

@Composable
private fun clickableAnnotatedStringResourceInternal(
    text: String,
    style: SpanStyle,
    onBoldClick: (boldIndex: Int, boldText: String) -> Unit
): AnnotatedString {
    val spanned = remember(text) { HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY) }

    // Span ranges are collected first so that bold ranges are known before the italic, underline
    // and color filters below check against them.
    return remember(spanned, style) {
        val plainText = spanned.toString()
        val boldRanges = mutableListOf<Pair<Int, Int>>()
        val italicRanges = mutableListOf<Pair<Int, Int>>()
        val underlineRanges = mutableListOf<Pair<Int, Int>>()
        val colorRanges = mutableListOf<Triple<Int, Int, Color>>()

        val annotations = spanned.getSpans(0, spanned.length, Any::class.java)

        for (span in annotations) {
            val start = spanned.getSpanStart(span)
            val end = spanned.getSpanEnd(span)

            when (span) {
                is StyleSpan -> {
                    when (span.style) {
                        Typeface.BOLD -> {
                            boldRanges.add(start to end)
                        }

                        Typeface.ITALIC -> {
                            italicRanges.add(start to end)
                        }

                        // Bold-italic is recorded as both bold and italic, but the exact-match
                        // filter later drops the italic, so such text ends up with only the bold
                        // style and link.
                        Typeface.BOLD_ITALIC -> {
                            boldRanges.add(start to end)
                            italicRanges.add(start to end)
                        }
                    }
                }

                is UnderlineSpan -> {
                    underlineRanges.add(start to end)
                }

                is ForegroundColorSpan -> {
                    colorRanges.add(Triple(start, end, Color(span.foregroundColor)))
                }
            }
        }

        buildAnnotatedString {
            append(plainText)

            // The index is the range's position in the order getSpans returned it, and boldText is
            // copied once here, when the string is built.
            boldRanges.forEachIndexed { index, (start, end) ->
                val boldText = plainText.substring(start, end)
                // The link's listener ignores the link it receives and only forwards the index and
                // text captured for this range.
                addLink(
                    LinkAnnotation.Clickable(
                        tag = "bold_click_$index",
                        linkInteractionListener = { link ->
                            onBoldClick(index, boldText)
                        }
                    ),
                    start,
                    end
                )
                // With the default style, the clickable text is drawn underlined in the heavy font
                // and colorA0.
                addStyle(style, start, end)
            }

            // Ranges that exactly match a bold range keep only the bold style
            italicRanges
                .filter { (start, end) -> !boldRanges.any { it.first == start && it.second == end } }
                .forEach { (start, end) ->
                    addStyle(SpanStyle(fontStyle = FontStyle.Italic), start, end)
                }

            // Only an exact start and end match with a bold range is skipped, so underline that
            // partly overlaps bold text is still applied.
            underlineRanges
                .filter { (start, end) -> !boldRanges.any { it.first == start && it.second == end } }
                .forEach { (start, end) ->
                    addStyle(SpanStyle(textDecoration = TextDecoration.Underline), start, end)
                }

            // A color on exactly a bold range is dropped, which keeps the bold style's own color.
            colorRanges
                .filter { (start, end, _) -> !boldRanges.any { it.first == start && it.second == end } }
                .forEach { (start, end, color) ->
                    addStyle(SpanStyle(color = color), start, end)
                }
        }
    }
}

@Composable
fun getAnnotatedString(
    source: String,
    style: SpanStyle? = null,
    capFirst: Boolean = false,
    subString: String
): AnnotatedString {
    // Wraps the single substring in a list for the list overload.
    return getAnnotatedString(source, style, capFirst, listOf(subString))
}

@Composable
fun getAnnotatedString(
    source: String,
    style: SpanStyle? = null,
    capFirst: Boolean = false,
    subStringList: List<String>
): AnnotatedString {
    val defaultColor = AppColors.colorA0()
    // With no style given, highlighted text is only recolored with colorA0.
    val spanStyle = style ?: SpanStyle(color = defaultColor)
    val annotatedString = runCatching {
        buildAnnotatedString {
            if (subStringList.isNotEmpty()) {
                // Substrings are ordered by first occurrence; for "Tap Start then Stop" with
                // ["Stop", "Start"], the output is "Tap ", styled "Start", " then " (9 to 15),
                // styled "Stop", then "".
                val subStringList2 = subStringList.sortedBy { source.indexOf(it) }
                if (capFirst) {
                    // capFirst affects only the text before the first highlighted substring.
                    append(capitalizeFirst(source.substringBefore(subStringList2[0]).toString()))
                } else {
                    append(source.substringBefore(subStringList2[0]))
                }
                subStringList2.forEachIndexed { index, subString ->
                    withStyle(spanStyle) {
                        append(subString)
                    }
                    if (index < subStringList2.size - 1) {
                        // Gaps are measured between first occurrences, so a substring that repeats
                        // is styled only once, at its first position.
                        val start = source.indexOf(subString) + subString.length
                        val end = source.indexOf(subStringList2[index + 1])
                        if (end > 0) {
                            append(source.subSequence(start, end))
                        }
                    }
                }
                // The tail is whatever follows the first occurrence of the last sorted substring.
                append(source.substringAfter(subStringList2[subStringList2.size - 1]))
            } else {
                append(source)
            }
        }
    }.getOrElse {
        // A substring that is missing sorts first with index -1, which makes subSequence throw;
        // that exception, or any other, lands here and returns the source without styling.
        AnnotatedString(source)
    }
    return annotatedString
}

/**
 * Unlike getAnnotatedString, matches are found in list order, each search starting after the
 * previous match, so repeated substrings are styled at each occurrence they are listed for.
 */
@Composable
fun getAnnotatedStringWithRepeatSub(
    source: String,
    style: SpanStyle? = null,
    capFirst: Boolean = false,
    subStringList: List<String>
): AnnotatedString {
    val defaultColor = AppColors.colorA0()
    val spanStyle = style ?: SpanStyle(color = defaultColor)

    val annotatedString = runCatching {
        buildAnnotatedString {
            if (subStringList.isNotEmpty()) {
                val ranges = mutableListOf<SubstringMatch>()
                var startIndex = 0

                // Each substring is searched after the end of the previous match
                subStringList.forEach { subString ->
                    val index = source.indexOf(subString, startIndex)
                    // A substring that is not found is skipped and leaves startIndex unchanged;
                    // for "a-b-a" with ["a", "a"], the matches are at 0 and 4.
                    if (index != -1) {
                        ranges.add(
                            SubstringMatch(
                                text = subString,
                                start = index,
                                length = subString.length
                            )
                        )
                        startIndex = index + subString.length
                    }
                }

                if (capFirst) {
                    // If no substring was found, ranges[0] throws and the result falls back to the
                    // unstyled source.
                    append(capitalizeFirst(source.substringBeforeRange(ranges[0]).toString()))
                } else {
                    append(source.substringBeforeRange(ranges[0]))
                }

                ranges.forEachIndexed { index, range ->
                    withStyle(spanStyle) {
                        append(range.text)
                    }

                    if (index < ranges.size - 1) {
                        // Gaps come from the stored match positions rather than a new search, so
                        // text between two copies of one substring is kept.
                        val betweenStart = range.start + range.length
                        val betweenEnd = ranges[index + 1].start
                        if (betweenEnd > 0) {
                            append(source.subSequence(betweenStart, betweenEnd))
                        }
                    }
                }

                // The tail starts after the last recorded match, not after a fresh search for its
                // text.
                append(source.substringAfterRange(ranges.last()))
            } else {
                append(source)
            }
        }
    }.getOrElse {
        AnnotatedString(source)
    }

    return annotatedString
}

/**
 * Text after the first occurrence of [subString]
 */
fun String.substringAfter(subString: String): CharSequence = subSequence(indexOf(subString) + subString.length, this.length)
/**
 * Uses the stored match position, so the cut happens at that exact occurrence even when the text
 * appears earlier in the string.
 */
private fun String.substringAfterRange(range: SubstringMatch): CharSequence = subSequence(range.start + range.length, this.length)
/**
 * When the substring is absent, indexOf gives -1 and subSequence throws; getAnnotatedString relies
 * on its runCatching to handle this.
 */
fun String.substringBefore(subString: String): CharSequence = subSequence(0, indexOf(subString))
private fun String.substringBeforeRange(range: SubstringMatch): CharSequence = subSequence(0, range.start)

// Upper-cases a lowercase first character by shifting its code by 32
fun capitalizeFirst(input: String?): String {
    // Null and empty input both return an empty string, and text that does not start with a
    // lowercase character is returned unchanged.
    return if (input == null) "" else
        if (input.isNotEmpty())
            if (input[0].isLowerCase()) {
                buildString {
                    // For 'b', code 98 minus 32 gives 66, which is 'B'.
                    val char = input[0].code - ('a'.code - 'A'.code)
                    append(char.toChar())
                    append(input.substring(1))
                }
            } else {
                input
            }
        else {
            ""
        }
}
