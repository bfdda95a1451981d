/*
 * Shrinks a text's font size until it fits the incoming layout constraints, then renders it with
 * Material3 Text. AutoSizeText wraps a plain string in an AnnotatedString, folds color and
 * alignment into the style, and hands off to AutoSizeTextLayout. Inside a SubcomposeLayout, that
 * function measures candidate sizes with a TextMeasurer, stepping down by sizeConfig.step. A scale
 * map, built once per text and base size, keeps span font sizes proportional to the base. The
 * chosen text and style are subcomposed once and placed at the origin.
 */
package ui.autosize

import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

@Composable
fun AutoSizeText(
    text: String,
    modifier: Modifier = Modifier,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    style: TextStyle = LocalTextStyle.current,
    sizeConfig: AutoSizeConfig = AutoSizeConfig(),
    onTextLayout: (TextLayoutResult) -> Unit = EmptyLayoutCallbackAlt,
    color: Color = Color.Unspecified,
    textAlign: TextAlign? = null,
) {
    // The color overrides the style only when given, so the Unspecified default keeps the style's
    // own color.
    val colored = if (color != Color.Unspecified) style.copy(color = color) else style
    AutoSizeTextLayout(
        AnnotatedString(text = text),
        modifier, overflow, softWrap, maxLines,
        minLines, emptyMap(), if (textAlign != null) colored.copy(textAlign = textAlign) else colored, sizeConfig, onTextLayout
    )
}

@OptIn(ExperimentalTextApi::class)
@Composable
fun AutoSizeTextLayout(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    inlineContent: Map<String, InlineTextContent> = emptyMap(),
    style: TextStyle = LocalTextStyle.current,
    sizeConfig: AutoSizeConfig = AutoSizeConfig(),
    onLayout: (TextLayoutResult) -> Unit = EmptyLayoutCallback
) {
    // This is the starting size and the divisor for both span ratios and line-height scaling.
    val defaultSize = style.fontSize.takeIf {
        it != TextUnit.Unspecified
    } ?: 16.sp
    val textMeasurer = rememberTextMeasurer()
    // Remembered, so it is rebuilt only when the text or base size changes, not on every measure
    // pass.
    val spanScaleFactors = remember(text, defaultSize) {
        buildScaleMap(text, defaultSize)
    }
    SubcomposeLayout(modifier = modifier) { constraints ->
        var currentSize = defaultSize
        var finalText = text
        var finalStyle = style.copy(fontSize = currentSize)
        var iterations = 0
        // Shrink the font step by step until the text fits or the minimum size is reached
        while (currentSize >= sizeConfig.minFontSize &&
            iterations < 50
        ) {
            iterations++

            val scaledText = scaleSpanSizes(text, currentSize, spanScaleFactors)
            // Line height scales by the same ratio as the font. For example, with a 20.sp base,
            // 24.sp line height and 15.sp current size, the factor is 0.75, giving 18.sp.
            val newLineHeight = if (style.lineHeight != TextUnit.Unspecified) {
                val factor = currentSize.value / defaultSize.value
                TextUnit(style.lineHeight.value * factor, style.lineHeight.type)
            } else {
                TextUnit.Unspecified
            }
            val updatedStyle = style.copy(
                fontSize = currentSize,
                lineHeight = newLineHeight
            )
            // Multi-line case: measures with unlimited lines and height. With a finite maxLines,
            // it checks the line count against maxLines. Otherwise it checks the height against a
            // bounded maxHeight, so with both unbounded only width can fail.
            val resultSoftWrap = if (maxLines != 1 && softWrap) {
                val layout = textMeasurer.measure(
                    text = scaledText,
                    style = updatedStyle,
                    overflow = overflow,
                    softWrap = true,
                    maxLines = Int.MAX_VALUE,
                    constraints = Constraints(maxWidth = constraints.maxWidth, maxHeight = Int.MAX_VALUE)
                )
                val widthExceeded = layout.size.width > constraints.maxWidth
                val lineCheck = if (maxLines != Int.MAX_VALUE) {
                    layout.lineCount > maxLines
                } else {
                    constraints.maxHeight != Int.MAX_VALUE &&
                            layout.size.height > constraints.maxHeight
                }
                !widthExceeded && !lineCheck
            } else {
                // Single-line or non-wrapping case: the text fits only if its unwrapped width is
                // within maxWidth.
                val layout = textMeasurer.measure(
                    text = scaledText,
                    style = updatedStyle,
                    overflow = overflow,
                    softWrap = false,
                    maxLines = 1
                )
                layout.size.width <= constraints.maxWidth
            }
            // Applied only when avoidWordBreaks is set and isCjkLanguage() returns false. It
            // measures the original unscaled text with the candidate style.
            val lastWordFits = if (sizeConfig.avoidWordBreaks && !isCjkLanguage()) {
                isLastWordFitting(text.text, updatedStyle, textMeasurer, constraints.maxWidth)
            } else true
            if (resultSoftWrap && lastWordFits) {
                finalText = scaledText
                finalStyle = updatedStyle
                break
            }
            // When the next step reaches minFontSize or goes below it, the minimum is taken
            // without being measured. For example, at 13.sp with a fixed step of 2 and a 12.sp
            // minimum, 11 ≤ 12 picks 12.sp, even if it overflows.
            val nextSize = subtractFromSize(currentSize, sizeConfig.step)
            val minSize = sizeConfig.minFontSize
            if (nextSize <= minSize) {
                finalText = scaleSpanSizes(text, sizeConfig.minFontSize, spanScaleFactors)
                finalStyle = style.copy(
                    fontSize = sizeConfig.minFontSize,
                    lineHeight = if (style.lineHeight != TextUnit.Unspecified) {
                        val f = sizeConfig.minFontSize.value / defaultSize.value
                        TextUnit(style.lineHeight.value * f, style.lineHeight.type)
                    } else {
                        TextUnit.Unspecified
                    }
                )
                break
            }
            currentSize = nextSize
        }

        // Measure the final text with the chosen size
        val contentPlaceable = subcompose("final") {
            // Overflow, maxLines and minLines are enforced here with the original constraints, so
            // text at the minimum size can still be clipped. softWrap is forced off for one line,
            // matching the measure loop.
            Text(
                text = finalText,
                overflow = overflow,
                softWrap = if (maxLines == 1) false else softWrap,
                maxLines = maxLines,
                minLines = minLines,
                inlineContent = inlineContent,
                onTextLayout = onLayout,
                style = finalStyle
            )
        }.first().measure(constraints)

        // The layout takes exactly the measured Text's size.
        layout(contentPlaceable.width, contentPlaceable.height) {
            contentPlaceable.placeRelative(0, 0)
        }
    }
}

/**
 * Rebuilds the text so that each span with a recorded ratio gets size times that ratio. For
 * example, a 24.sp span over a 16.sp base has ratio 1.5 and becomes 18.sp at 12.sp. Spans with no
 * ratio or an unspecified size keep their own size.
 */
private fun scaleSpanSizes(
    text: AnnotatedString,
    size: TextUnit,
    scaleFactors: Map<Int, Float>,
): AnnotatedString {
    if (scaleFactors.isEmpty()) return text

    return AnnotatedString.Builder().apply {
        // Plain text first; span and paragraph styles are re-added below
        append(text.text)

        text.spanStyles.forEachIndexed { i, range ->
            val spanStyle = range.item
            val scaledFontSize = if (spanStyle.fontSize != TextUnit.Unspecified && scaleFactors.containsKey(i)) {
                val scaleFactor = scaleFactors[i] ?: 1f
                TextUnit(size.value * scaleFactor, size.type)
            } else {
                spanStyle.fontSize
            }

            addStyle(
                style = spanStyle.copy(fontSize = scaledFontSize),
                start = range.start,
                end = range.end
            )
        }

        // Only span and paragraph styles are carried into the rebuilt string; paragraph styles are
        // copied unchanged.
        text.paragraphStyles.forEach { element ->
            addStyle(element.item, element.start, element.end)
        }
    }.toAnnotatedString()
}

/**
 * Only the Fixed step is handled; the amount is subtracted from the raw value and the result is
 * always in sp.
 */
private fun subtractFromSize(currentSize: TextUnit, offset: FontSizeStep): TextUnit {
    return when (offset) {
        is FontSizeStep.Fixed -> {
            (currentSize.value - offset.amount).sp
        }
    }
}

// Ratio of each span's own font size to the base size, keyed by span index
private fun buildScaleMap(text: AnnotatedString, size: TextUnit): Map<Int, Float> {
    // Only sp-sized spans get a ratio; em or unspecified sizes are skipped. Keys are spanStyles
    // indices, the same order scaleSpanSizes walks.
    val scaleFactors = mutableMapOf<Int, Float>()
    if (size != TextUnit.Unspecified) {
        text.spanStyles.forEachIndexed { i, range ->
            val spanStyle = range.item
            if (spanStyle.fontSize.isSp) {
                scaleFactors[i] = spanStyle.fontSize.value / size.value
            }
        }
    }
    return scaleFactors
}

// Checks that the longest space-separated word fits on a single line
@OptIn(ExperimentalTextApi::class)
private fun isLastWordFitting(
    text: String,
    style: TextStyle,
    textMeasurer: TextMeasurer,
    maxWidth: Int,
): Boolean {
    // Splits on single spaces only and picks the first word with the most characters. An empty
    // text yields an empty word, which counts as fitting.
    val words = text.split(" ")
    val lastWord = words.maxByOrNull { it.length }.orEmpty()
    // The word is measured without a width limit, so any width over maxWidth means it would have
    // to break.
    return lastWord.isEmpty() || textMeasurer.measure(
        lastWord,
        style
    ).size.width <= maxWidth
}
