package ruler

import android.graphics.Typeface
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

/** Where the scale labels sit relative to the lines. */
enum class TextPosition { TOP, BOTTOM }

/** The look of a [Ruler]: line sizes and colours, and the labels' place, colour, size and face. */
interface RulerAttrs {
    val lineWidth: Dp
    val lineCornerRadius: Dp
    val lineHeight: Dp
    val maxLineHeight: Dp
    val lineSpace: Dp
    val textMargin: Dp
    val lineColor: Color
    val maxLineColor: Color
    val highlightColor: Color
    val textPosition: TextPosition
    val textColor: Color
    val textSize: TextUnit
    val typeface: Typeface?
}
