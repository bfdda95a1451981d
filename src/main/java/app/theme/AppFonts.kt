/*
 * Loads one font family per bundled font resource and maps Compose weights, as well as numeric
 * weight values, onto those families. The named families and text styles are fixed through
 * fontForFontWeight when the companion initialises. weight() and family() turn a number into a
 * FontWeight or a family through threshold tables whose bands split at the midpoints between
 * hundreds.
 */
package app.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import app.R

abstract class AppFonts {
    companion object {
        val fontLight = FontFamily(Font(R.font.light))
        val fontRegular = FontFamily(Font(R.font.regular))
        val fontBold = FontFamily(Font(R.font.bold))
        val fontSemiBold = FontFamily(Font(R.font.semibold))
        val fontExtraBold = FontFamily(Font(R.font.extrabold))
        val fontMedium = FontFamily(Font(R.font.medium))
        val fontHeavy = FontFamily(Font(R.font.heavy))
        val fontBlack = FontFamily(Font(R.font.black))

        // Families and styles the screens name, picked through the weight tables below
        val fontDefault = fontForFontWeight(FontWeight.Normal)!!
        val fontFamily = fontDefault
        val body = fontDefault
        /**
         * The !! here and in fontDefault holds because fontForFontWeight has a branch for Normal,
         * SemiBold, Bold and ExtraBold. A weight without a branch would return null and throw
         * while the companion initialises.
         */
        val semibold = fontForFontWeight(FontWeight.SemiBold)!!
        val accent = fontForFontWeight(FontWeight.Bold)!!
        val display = fontForFontWeight(FontWeight.ExtraBold)!!
        val descriptionWeight = FontWeight.Normal

        /**
         * Each style sets both a family and an explicit weight. regular and bodyStyle share one
         * TextStyle, and bold, titleStyle and accentTextStyle share another.
         */
        val defaultTextStyle = TextStyle(fontFamily = fontDefault, fontWeight = FontWeight.Normal)
        val regular = defaultTextStyle
        val bodyStyle = defaultTextStyle
        val labelStyle = TextStyle(fontFamily = semibold, fontWeight = FontWeight.SemiBold)
        val bold = TextStyle(fontFamily = accent, fontWeight = FontWeight.Bold)
        val titleStyle = bold
        val accentTextStyle = bold

        /** The weight for a weight value, e.g. 700f gives Bold. */
        fun weight(value: Float): FontWeight = weightForValue(value)

        /** The family for a weight value, e.g. 500f gives fontSemiBold. */
        fun family(value: Float): FontFamily = fontForWeightValue(value)

        /**
         * Each band includes its upper bound, so 550f gives fontSemiBold and 550.1f gives
         * fontHeavy. All values at or below 450f share one family, as do all values above 750f.
         * NaN fails every test and takes the else branch.
         */
        fun fontForWeightValue(weightValue: Float): FontFamily {
            return when {
                weightValue <= 100f -> fontExtraBold   // 100 - 100
                weightValue <= 200f -> fontExtraBold   // 200 - 200
                weightValue <= 300f -> fontExtraBold   // 300 - 300
                weightValue <= 450f -> fontExtraBold   // Normal - 400
                weightValue <= 550f -> fontSemiBold    // Medium - 500
                weightValue <= 650f -> fontHeavy    // SemiBold - 600
                weightValue <= 750f -> fontLight       // Bold - 700
                weightValue <= 850f -> fontBold        // ExtraBold - 800
                else -> fontBold        // Black - 900
            }
        }

        /**
         * Matching uses FontWeight equality, so Thin, ExtraLight, Light or any other weight not
         * listed returns null.
         */
        fun fontForFontWeight(weight: FontWeight): FontFamily? {
            return when (weight) {
                FontWeight.Bold -> fontLight
                FontWeight.SemiBold ->  fontHeavy
                FontWeight.Medium -> fontSemiBold
                FontWeight.Normal, FontWeight.W400 -> fontExtraBold
                FontWeight.ExtraBold, FontWeight.Black -> fontBold
                else -> null
            }
        }

        /**
         * Uses the same cut points as fontForWeightValue. Every value from 300.1f to 450f gives
         * Normal, and 960f or NaN gives Black.
         */
        fun weightForValue(value: Float): FontWeight {
            return when {
                value <= 100f -> FontWeight.Thin
                value <= 200f -> FontWeight.ExtraLight
                value <= 300f -> FontWeight.Light
                value <= 350f -> FontWeight.Normal
                value <= 450f -> FontWeight.Normal
                value <= 550f -> FontWeight.Medium
                value <= 650f -> FontWeight.SemiBold
                value <= 750f -> FontWeight.Bold
                value <= 850f -> FontWeight.ExtraBold
                else -> FontWeight.Black
            }
        }
    }
}
