/*
 * Gathers the app's colours as constants in a companion object. It holds a cyan-to-lime accent
 * palette with light and dark tints, hex-named base values, and many alias names that point at a
 * few of those bases, so screens can use whichever name they read. Properties are set in
 * declaration order, and each alias copies its base's value at that moment, so editing a base
 * literal such as Color030B13 moves every alias built from it. The alpha functions return a fixed
 * colour with a new alpha. The @Composable functions read LocalAppConfig.current instead, so they
 * can only be called from composition and they follow the config's theme.
 */
package app.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Because the class is abstract and its members live only in the companion, callers use it as
 * AppColors.Name without an instance.
 */
abstract class AppColors {
    companion object {
        // Accent palette
        val Cyan = Color(0xFF17B9CF)
        /**
         * Red and ColorF41C1C, and Orange and ColorFF6C19, share literals but are separate values,
         * so editing one leaves the other as it is.
         */
        val Red = Color(0xFFF41C1C)
        val Blue = Color(0xFF0057FF)
        val Green = Color(0xFF10A654)
        val Purple = Color(0xFF614BE8)
        val Pink = Color(0xFFFF165C)
        val Orange = Color(0xFFFF6C19)
        val Lime = Color(0xFF88C20D)

        // Light tints of the accent palette
        val CyanLight = Color(0xFFEDF3F5)
        val RedLight = Color(0xFFF5EDEF)
        val BlueLight = Color(0xFFEDF0F5)
        val GreenLight = Color(0xFFEDF5F1)
        val PurpleLight = Color(0xFFEEEDF5)
        val PinkLight = Color(0xFFF5EDEF)
        val OrangeLight = Color(0xFFF5F0ED)
        val LimeLight = Color(0xFFF2F5ED)

        // Dark shades of the accent palette
        val CyanDark = Color(0xFF3D5154)
        val RedDark = Color(0xFF693C3C)
        val BlueDark = Color(0xFF3E4C68)
        val GreenDark = Color(0xFF3F624F)
        val PurpleDark = Color(0xFF3C3959)
        val PinkDark = Color(0xFF3F2D30)
        val OrangeDark = Color(0xFF3B322D)
        val LimeDark = Color(0xFF3C3F2F)

        /**
         * This is the same literal as ColorF7F8FA below but a separate value, and the
         * page-background aliases read this one.
         */
        val LightBackground = Color(0xFFF7F8FA)
        /**
         * Color(Long) reads the value as 0xAARRGGBB, so this top byte leaves the colour partly
         * transparent, unlike the 0xFF entries around it.
         */
        private val Color1AE9F3F4 = Color(0x1AE9F3F4)
        val Transparent = Color.Transparent
        val Color2A2D35 = Color(0xFF2A2D35)
        val Color31435E = Color(0xFF31435E)
        val ColorD9D9D9 = Color(0xFFD9D9D9)
        val Color888888 = Color(0xFF888888)
        val Color39B15A = Color(0xFF39B15A)
        val ColorF31D1D = Color(0xFFF31D1D)
        private val ColorF1F5F6 = Color(0xFFF1F5F6)
        val ColorB1BABB = Color(0xFFB1BABB)
        private val ColorF4F5F5 = Color(0xFFF4F5F5)
        val Color030B13 = Color(0xFF030B13)
        private val ColorD6D9EA = Color(0xFFD6D9EA)
        private val ColorFDFDFF = Color(0xFFFDFDFF)
        private val ColorF7F8FA = Color(0xFFF7F8FA)
        private val ColorE5EAFF = Color(0xFFE5EAFF)
        private val Color4E5269 = Color(0xFF4E5269)
        private val ColorECEDF1 = Color(0xFFECEDF1)
        val ColorDCDFE9 = Color(0xFFDCDFE9)
        val ColorFFA800 = Color(0xFFFFA800)
        val ColorFF6C19 = Color(0xFFFF6C19)
        val ColorF41C1C = Color(0xFFF41C1C)
        val ColorFF5151 = Color(0xFFFF5151)
        val Color99A7A9 = Color(0xFF99A7A9)
        private val ColorEBFAFA = Color(0xFFEBFAFA)
        private val ColorEBF9F9 = Color(0xFFEBF9F9)
        private val ColorEBF2F2 = Color(0xFFEBF2F2)
        val ColorF9F9F9 = Color(0xFFF9F9F9)
        private val ColorE3FCFF = Color(0xFFE3FCFF)
        private val ColorC9F9FF = Color(0xFFC9F9FF)
        private val ColorD6FAFF = Color(0xFFD6FAFF)
        private val Color1AD4FD = Color(0xFF1AD4FD)
        private val ColorE2E5E5 = Color(0xFFE2E5E5)
        val Color61AABB = Color(0xFF61AABB)
        val Color67C4D1 = Color(0xFF67C4D1)
        val Color1190FF = Color(0xFF1190FF)
        val Color2CBB78 = Color(0xFF2CBB78)
        val ColorFF3700 = Color(0xFFFF3700)
        val ColorFFD63A = Color(0xFFFFD63A)
        val ColorFF9900 = Color(0xFFFF9900)
        val ColorFF613A = Color(0xFFFF613A)
        val ColorFF1E1E = Color(0xFFFF1E1E)
        val Color5A8AB9 = Color(0xFF5A8AB9)
        private val Color83B6DB = Color(0xFF83B6DB)
        val Color76A8D0 = Color(0xFF76A8D0)
        val ColorFFC700 = Color(0xFFFFC700)
        private val ColorFF8800 = Color(0xFFFF8800)
        private val ColorFFF1CC = Color(0xFFFFF1CC)
        private val Color009DB2 = Color(0xFF009DB2)
        val ColorEDF3F5 = Color(0xFFEDF3F5)
        val Color4FFCFF = Color(0xFF4FFCFF)
        val Color1E1E1E = Color(0xFF1E1E1E)
        val Color46B866 = Color(0xFF46B866)
        val ColorE5F4FF = Color(0xFFE5F4FF)
        val Color00B6E8 = Color(0xFF00B6E8)
        val Color00D2EF = Color(0xFF00D2EF)
        val ColorFF4E01 = Color(0xFFFF4E01)
        val ColorFFA95A = Color(0xFFFFA95A)
        private val Color3C3C99 = Color(0xFF3C3C99)
        val Color2392F4 = Color(0xFF2392F4)
        val ColorFF9600 = Color(0xFFFF9600)
        val Color0074DA = Color(0xFF0074DA)
        val ColorF78000 = Color(0xFFF78000)
        val Black = Color(0xFF000000)
        val ColorFCEFC0 = Color(0xFFFCEFC0)
        val Color91CAFF = Color(0xFF91CAFF)
        val Color693C3C = Color(0xFF693C3C)
        val Color0088FF = Color(0xFF0088FF)
        val Color3E4C68 = Color(0xFF3E4C68)
        val Color57B9FF = Color(0xFF57B9FF)
        val Color3D5154 = Color(0xFF3D5154)
        val Color00FFB7 = Color(0xFF00FFB7)
        val Color00C3FF = Color(0xFF00C3FF)
        private val ColorF5F6FA = Color(0xFFF5F6FA)
        val ColorFF4340 = Color(0xFFFF4340)
        val Color856F6F = Color(0xFF856F6F)
        val ColorFFFCF2 = Color(0xFFFFFCF2)
        /**
         * Background takes Color2A2D35, the dark value, whereas the lower-case background below is
         * LightBackground. The two names differ only in case.
         */
        val Background = Color2A2D35
        val White = Color(0xFFFFFFFF)

        // Translucent white and black
        private val White30 = Color.White.copy(alpha = 0.3f)
        private val White70 = Color.White.copy(alpha = 0.7f)
        private val Black30 = Color.Black.copy(alpha = 0.3f)
        val Black50 = Color.Black.copy(alpha = 0.5f)
        val Black70 = Color.Black.copy(alpha = 0.7f)
        val Black5 = Color.Black.copy(alpha = 0.05f)

        // Named colours the screens read (plain values where the code gives none)
        val white: Color @JvmName("getWhiteColor") get() = White
        val colorWhite = White
        val FintechWhite = White
        val black: Color @JvmName("getBlackColor") get() = Black
        /**
         * From Text down to colorL every alias is Color030B13, except bubbleText, which is White.
         * Each alias is its own value, so repointing one leaves the rest unchanged.
         */
        val Text = Color030B13
        val text: Color @JvmName("getTextColor") get() = Color030B13
        val textColor = Color030B13
        val textPrimary = Color030B13
        val primaryText = Color030B13
        val colorTextPrimary = Color030B13
        val textDark = Color030B13
        val titleText = Color030B13
        val titleColor = Color030B13
        val cardTitle = Color030B13
        val content = Color030B13
        val contentColor = Color030B13
        val foreground = Color030B13
        val onSurface = Color030B13
        val onBackground = Color030B13
        val valueTextColor = Color030B13
        val dayText = Color030B13
        val labelColor = Color030B13
        val checkedTextColor = Color030B13
        val actionText = Color030B13
        val timeDigit = Color030B13
        val MessageText = Color030B13
        val bubbleText = White
        val colorr = Color030B13
        val colorL = Color030B13
        /**
         * Secondary text reads Color888888, except textLight, which reads Color99A7A9, and the
         * unchecked and inactive states, which read ColorB1BABB.
         */
        val textSecondary = Color888888
        val secondaryText = Color888888
        val textLight = Color99A7A9
        val tipText = Color888888
        val colorTipText = Color888888
        val timeSeparator = Color888888
        val uncheckedColor = ColorB1BABB
        val inactive = ColorB1BABB
        val neutral = Color888888
        val gray = Color888888
        /**
         * Page backgrounds read LightBackground and card-like surfaces read White. tipBackground
         * reads ColorEDF3F5, which is the same literal as CyanLight.
         */
        val background: Color @JvmName("getBackgroundColor") get() = LightBackground
        val backgroundColor = LightBackground
        val pageBackground = LightBackground
        val screenBackground = LightBackground
        val contentBackground = LightBackground
        val fadeEdgeColor = LightBackground
        val surface = White
        val surfaceColor = White
        val cardBackground = White
        val itemBackground = White
        val dialogBackground = White
        val sheetBackground = White
        val panelBackground = White
        val summaryBackground = White
        val tipBackground = ColorEDF3F5
        val MessageBackground = White
        /**
         * Bubbles pair the dark Color2A2D35 background with bubbleText = White. Loading and mask
         * layers read Black50, and shadows read Black5.
         */
        val bubbleBackground = Color2A2D35
        val loadingBackground = Black50
        val maskBackground = Black50
        val shadow = Black5
        val shadowColor = Black5
        /**
         * These fixed values never follow the theme: accent and primary are always Cyan, while
         * accent() and primary() below read LocalAppConfig, so the property and the call can
         * differ.
         */
        val accent = Cyan
        val primary = Cyan
        val secondary = Blue
        /**
         * colorA, colorC and colora1 are Cyan. colorB0 is ColorDCDFE9 and also backs the colorB0()
         * function below.
         */
        val colorA = Cyan
        val colorC = Cyan
        val colora1 = Cyan
        val colorB0 = ColorDCDFE9
        val highlight = Cyan
        val iconAccent = Cyan
        val iconTint = Color030B13
        val indicatorColor = Cyan
        val dotColor = Cyan
        val cardTint = Cyan
        val surfaceTint = CyanLight
        val goalCardTint = Green
        val frozenCardTint = Blue
        val goalReached = Green
        val onPrimary = White
        val onAccent = White
        val onAccentText = White
        val onButtonColor = White
        val buttonText = White
        val buttonIcon = White
        val buttonColor = Cyan
        val buttonBackground = Cyan
        /**
         * This is black at 10% alpha, twice the 5% of Black5.
         */
        val rippleColor = Black.copy(alpha = 0.1f)
        /**
         * Tracks, the inactive ring and card borders read ColorDCDFE9, while switchOff reads
         * ColorB1BABB like uncheckedColor.
         */
        val progressTrack = ColorDCDFE9
        val progressTrackColor = ColorDCDFE9
        val trackColor = ColorDCDFE9
        val barTrack = ColorDCDFE9
        val switchOff = ColorB1BABB
        val inactiveRing = ColorDCDFE9
        val cardBorder = ColorDCDFE9
        /**
         * Gradient pairs run from Cyan to Blue, except the badge pair, which runs from ColorFFC700
         * to ColorFF9900.
         */
        val gradientStart = Cyan
        val gradientEnd = Blue
        val badgeGradientStart = ColorFFC700
        val badgeGradientEnd = ColorFF9900
        val bannerGradientStart = Cyan
        val bannerGradientEnd = Blue
        val titleGradientStart = Cyan
        val titleGradientEnd = Blue

        // The same colours with an alpha (copy replaces the alpha)
        fun textColor(alpha: Float = 1f): Color = textColor.copy(alpha = alpha)
        /**
         * Each of these functions keeps its base colour's RGB and sets only the alpha. For
         * example, textPrimary(0.6f) is Color030B13 at 60% alpha, and overlay(0.5f) equals
         * Black50. The 1f default returns the opaque base unchanged.
         */
        fun textPrimary(alpha: Float = 1f): Color = textPrimary.copy(alpha = alpha)
        fun primaryText(alpha: Float = 1f): Color = primaryText.copy(alpha = alpha)
        fun baseText(alpha: Float = 1f): Color = textColor.copy(alpha = alpha)
        fun labelTextColor(alpha: Float = 1f): Color = textColor.copy(alpha = alpha)
        fun contentColor(alpha: Float = 1f): Color = contentColor.copy(alpha = alpha)
        fun getContentColor(alpha: Float = 1f): Color = contentColor.copy(alpha = alpha)
        fun getPrimaryTextColor(alpha: Float = 1f): Color = primaryText.copy(alpha = alpha)
        fun getInputTextColor(alpha: Float = 1f): Color = textColor.copy(alpha = alpha)
        fun getBlackColor(alpha: Float = 1f): Color = Black.copy(alpha = alpha)
        fun textSecondary(alpha: Float = 1f): Color = textSecondary.copy(alpha = alpha)
        fun secondaryText(alpha: Float = 1f): Color = secondaryText.copy(alpha = alpha)
        fun secondaryTextColor(alpha: Float = 1f): Color = secondaryText.copy(alpha = alpha)
        fun textHint(alpha: Float = 1f): Color = textLight.copy(alpha = alpha)
        fun gray(alpha: Float = 1f): Color = gray.copy(alpha = alpha)
        fun overlay(alpha: Float = 1f): Color = Black.copy(alpha = alpha)
        fun surface(alpha: Float = 1f): Color = surface.copy(alpha = alpha)
        fun cardBackground(alpha: Float = 1f): Color = cardBackground.copy(alpha = alpha)
        fun buttonBackground(alpha: Float = 1f): Color = buttonBackground.copy(alpha = alpha)
        fun buttonColor(alpha: Float = 1f): Color = buttonColor.copy(alpha = alpha)
        /**
         * dividerColor reads ColorDCDFE9 directly, so for the same alpha it matches
         * progressTrack(alpha).
         */
        fun dividerColor(alpha: Float = 1f): Color = ColorDCDFE9.copy(alpha = alpha)
        fun progressTrack(alpha: Float = 1f): Color = progressTrack.copy(alpha = alpha)
        fun getSecondaryColor(alpha: Float = 1f): Color = secondary.copy(alpha = alpha)
        fun colorA0(alpha: Float = 1f): Color = colorA.copy(alpha = alpha)
        fun colorB0(alpha: Float = 1f): Color = colorB0.copy(alpha = alpha)
        fun colorF9(alpha: Float = 1f): Color = ColorF9F9F9.copy(alpha = alpha)
        fun colorZ0(alpha: Float = 1f): Color = Color030B13.copy(alpha = alpha)
        /**
         * Levels one to three read Green, Blue and Orange. goalReachedColor has the same base as
         * levelOneColor, since goalReached is Green.
         */
        fun levelOneColor(alpha: Float = 1f): Color = Green.copy(alpha = alpha)
        fun levelTwoColor(alpha: Float = 1f): Color = Blue.copy(alpha = alpha)
        fun levelThreeColor(alpha: Float = 1f): Color = Orange.copy(alpha = alpha)
        fun goalReachedColor(alpha: Float = 1f): Color = goalReached.copy(alpha = alpha)

        // Colours that follow the theme in LocalAppConfig
        @Composable
        fun accent(alpha: Float = 1f): Color = getThemeColor(alpha)

        /**
         * This function and every one down to progressColor forward to getThemeColor, so each
         * returns the config's theme colour with the given alpha. grayThemeColor forwards to
         * getGrayThemeColor instead.
         */
        @Composable
        fun accentColor(alpha: Float = 1f): Color = getThemeColor(alpha)

        @Composable
        fun primary(alpha: Float = 1f): Color = getThemeColor(alpha)

        @Composable
        fun primaryColor(alpha: Float = 1f): Color = getThemeColor(alpha)

        @Composable
        fun getPrimaryColor(alpha: Float = 1f): Color = getThemeColor(alpha)

        @Composable
        fun primaryAlpha(alpha: Float = 1f): Color = getThemeColor(alpha)

        @Composable
        fun themeColor(alpha: Float = 1f): Color = getThemeColor(alpha)

        @Composable
        fun getThemeTint(alpha: Float = 1f): Color = getThemeColor(alpha)

        @Composable
        fun brandColor(alpha: Float = 1f): Color = getThemeColor(alpha)

        @Composable
        fun highlight(alpha: Float = 1f): Color = getThemeColor(alpha)

        @Composable
        fun highlightColor(alpha: Float = 1f): Color = getThemeColor(alpha)

        @Composable
        fun tabIndicator(alpha: Float = 1f): Color = getThemeColor(alpha)

        @Composable
        fun selectedText(alpha: Float = 1f): Color = getThemeColor(alpha)

        @Composable
        fun progressColor(alpha: Float = 1f): Color = getThemeColor(alpha)

        @Composable
        fun grayThemeColor(alpha: Float = 1f): Color = getGrayThemeColor(alpha)


        /**
         * Reading LocalAppConfig.current ties the caller to the nearest provided config, so the
         * caller recomposes when that value changes. The config's theme colour then gets the given
         * alpha.
         */
        @Composable
        fun getThemeColor(
            alpha: Float = 1f
        ): Color {
            val colors = LocalAppConfig.current
            return colors.getThemeColor().copy(alpha = alpha)
        }


        /**
         * Follows the same steps as getThemeColor, but for the config's grey theme colour.
         */
        @Composable
        fun getGrayThemeColor(
            alpha: Float = 1f
        ): Color {
            val colors = LocalAppConfig.current
            return colors.getGrayThemeColor().copy(alpha = alpha)
        }

        /**
         * This takes no alpha, so the config's colour comes back as it is.
         */
        @Composable
        fun getProgressBgThemeColor() : Color {
            val colors = LocalAppConfig.current
            return colors.getProgressBgThemeColor()
        }
    }
}
