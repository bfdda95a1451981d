package app.theme

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * The theme colours a screen draws with. AppColors.getThemeColor and its friends read it through
 * LocalAppConfig; a screen that wants other colours provides another one.
 */
class ThemeConfig(
    private val themeColor: Color = AppColors.Cyan,
    private val grayThemeColor: Color = AppColors.CyanLight,
    private val progressBgThemeColor: Color = AppColors.CyanDark,
) {
    fun getThemeColor(): Color = themeColor

    fun getGrayThemeColor(): Color = grayThemeColor

    fun getProgressBgThemeColor(): Color = progressBgThemeColor
}

val LocalAppConfig = staticCompositionLocalOf { ThemeConfig() }
