package ui.autosize

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import java.util.Locale

/**
 * How AutoSizeText shrinks its text: by step from the style's size down to minFontSize at most,
 * and, with avoidWordBreaks, until the longest word fits on one line.
 */
data class AutoSizeConfig(
    val minFontSize: TextUnit = 10.sp,
    val step: FontSizeStep = FontSizeStep.Fixed(1f),
    val avoidWordBreaks: Boolean = true,
)

/** How much smaller each try is. */
sealed class FontSizeStep {
    /** amount sp less each try. */
    data class Fixed(val amount: Float) : FontSizeStep()
}

/** Chinese, Japanese and Korean text breaks between characters, not at spaces. */
internal fun isCjkLanguage(): Boolean = Locale.getDefault().language in setOf("zh", "ja", "ko")
