package app.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

/** A style in the app's family for that weight. */
private fun weighted(weight: FontWeight): TextStyle =
    TextStyle(fontFamily = AppFonts.fontForFontWeight(weight), fontWeight = weight)

/**
 * The text styles the screens name. Like AppColors, every style lives in the companion and is read
 * as AppTypography.name; callers set size and colour with copy.
 */
abstract class AppTypography {
    companion object {
        val regular = weighted(FontWeight.Normal)
        val medium = weighted(FontWeight.Medium)
        val semiBold = weighted(FontWeight.SemiBold)
        val bold = weighted(FontWeight.Bold)
        val heavy = weighted(FontWeight.ExtraBold)

        val base = regular
        val baseStyle = regular
        val baseTextStyle = regular
        val Body: TextStyle @JvmName("getBodyStyleUpper") get() = regular
        val body = regular
        val bodyStyle = regular
        val bodySmall = regular
        val bodyLarge = regular
        val small = regular
        val detail = regular
        val caption = regular
        val captionStyle = regular
        val hintStyle = regular
        val label = medium
        val labelStyle = medium
        val labelTextStyle = medium
        val subtitle = medium
        val subtitleStyle = medium
        val emphasis = semiBold
        val emphasized = semiBold
        val selected = semiBold
        val selectedLabel = semiBold
        val button = bold
        val buttonText = bold
        val buttonStyle = bold
        val action = bold
        val badgeStyle = bold
        val Headline: TextStyle @JvmName("getHeadlineStyleUpper") get() = bold
        val headline = bold
        val headlineSmall = bold
        val heading = bold
        val title = bold
        val titleStyle = bold
        val valueStyle = bold
        val valueTextStyle = bold
        val numberStyle = heavy
        val price = heavy

        fun body(): TextStyle = body
        fun bodyStyle(): TextStyle = bodyStyle
        fun labelStyle(): TextStyle = labelStyle
        fun emphasis(): TextStyle = emphasis
        fun titleStyle(): TextStyle = titleStyle
        fun headlineStyle(): TextStyle = headline
    }
}

/** Text styles of the chart and list screens. */
abstract class AppTextStyles {
    companion object {
        val normal = AppTypography.regular
        val regular = AppTypography.regular
        val base = AppTypography.regular
        val baseStyle = AppTypography.regular
        val body = AppTypography.regular
        val secondary = AppTypography.regular
        val axisLabel = AppTypography.regular
        val lineLabel = AppTypography.regular
        val uncheckedLabel = AppTypography.regular
        val medium = AppTypography.medium
        val label = AppTypography.medium
        val primary = AppTypography.medium
        val semiBold = AppTypography.semiBold
        val selected = AppTypography.semiBold
        val checkedLabel = AppTypography.semiBold
        val bold = AppTypography.bold
        val title = AppTypography.bold
        val button = AppTypography.bold

        fun body(): TextStyle = body
        fun label(): TextStyle = label
        fun title(): TextStyle = title
        fun getCaption(): TextStyle = AppTypography.caption
        fun getNumber(): TextStyle = AppTypography.numberStyle
    }
}

/** Font styles of the reminder and record screens. */
abstract class FontStyles {
    companion object {
        val regular = AppTypography.regular
        val body = AppTypography.regular
        val label = AppTypography.medium
        val medium = AppTypography.medium
        val emphasis = AppTypography.semiBold
        val bold = AppTypography.bold
        val title = AppTypography.bold

        fun regular(): TextStyle = regular
    }
}

/** Font families by role. */
object AppFontFamilies {
    val link: FontFamily = AppFonts.semibold
    val linkFontFamily: FontFamily = AppFonts.semibold

    /** The family drawn for a weight, or null for a weight that has none (e.g. Light). */
    fun forWeight(weight: FontWeight): FontFamily? = AppFonts.fontForFontWeight(weight)
}

/** Font weights by role. */
object AppFontWeight {
    val body = FontWeight.Normal
    val emphasis = FontWeight.SemiBold
    val headline = FontWeight.Bold
}

/** Font weights of the alert dialogs. */
object TextWeights {
    val titleWeight = FontWeight.Bold
    val bodyWeight = FontWeight.Normal
}

/** The text styles of the home-screen step widgets (Glance styles). */
object WidgetStyle {
    val textStyle = androidx.glance.text.TextStyle(fontWeight = androidx.glance.text.FontWeight.Bold)

    fun body(): androidx.glance.text.TextStyle = androidx.glance.text.TextStyle(fontWeight = androidx.glance.text.FontWeight.Normal)
}
