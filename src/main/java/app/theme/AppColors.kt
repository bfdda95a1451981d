package app.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The class has no members of its own. Every color lives in the companion and is read as
 * AppColors.Name.
 */
abstract class AppColors {
    companion object {
        // Accent palette
        val Cyan = Color(0xFF17B9CF)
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

        val LightBackground = Color(0xFFF7F8FA)
        /**
         * The top byte is alpha, so 0x1A gives about 10% opacity (26/255).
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
         * Companion properties initialize in declaration order, so this alias must stay below
         * Color2A2D35 to read its value.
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


        @Composable
        fun getThemeColor(
            alpha: Float = 1f
        ): Color {
            // This reads LocalAppConfig.current, so it can only be called during composition and
            // it follows whatever config is provided above the caller. copy replaces the alpha
            // rather than scaling it, so the default of 1f makes the result opaque.
            val colors = LocalAppConfig.current
            return colors.getThemeColor().copy(alpha = alpha)
        }


        @Composable
        fun getGrayThemeColor(
            alpha: Float = 1f
        ): Color {
            val colors = LocalAppConfig.current
            return colors.getGrayThemeColor().copy(alpha = alpha)
        }

        @Composable
        fun getProgressBgThemeColor() : Color {
            val colors = LocalAppConfig.current
            return colors.getProgressBgThemeColor()
        }
    }
}
