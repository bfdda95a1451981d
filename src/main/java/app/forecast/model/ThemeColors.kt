/*
 * Maps a style key and a theme name to color resource ids, Compose colors, a label string and a
 * PaddingKt text style, so each visual variant has one lookup per element. Each resolver except
 * getThemeLabel first passes the theme name through overrideThemeName and tests it with
 * isNotDefaultKey to pick one of two when tables. Where that table depends on style, it then
 * passes the style key through overrideStyleKey to choose the row. Both overrides read
 * RemoteConfig only while AppSettings.isLoggingEnabled() returns true, and they read it again on
 * every call, so results can change between calls even when the arguments stay the same. The
 * object holds no mutable state, and its key strings are decoded once, when the object is first
 * initialized.
 */
package app.forecast.model

import android.content.Context
import app.attrs.DrawableIds
import app.attrs.ResourceIds
import app.attrs.StringDecoder
import app.steps.AppSettings
import androidx.compose.ui.graphics.Color
import config.RemoteConfig

object ThemeColors {

    /**
     * Match values for the when tables below, compared by string equality, so a style key selects
     * a row only on an exact match and any other value falls to that table's else branch.
     */
    val keyAlternate = StringDecoder.decode("", "")
    /**
     * Marks the default theme: a theme name equal to this value makes isNotDefaultKey return
     * false, which sends each resolver into its second branch.
     */
    val keyEmpty = StringDecoder.decode("", "")
    val keyCompact = StringDecoder.decode("", "")
    val keyWide = StringDecoder.decode("", "")
    val keyMuted = StringDecoder.decode("", "")
    val keyAccent = StringDecoder.decode("", "")
    val keyNone = StringDecoder.decode("", "")
    val keyPrimary = StringDecoder.decode("", "")
    val keySecondary = StringDecoder.decode("", "")
    val keyTertiary = StringDecoder.decode("", "")
    val keyBright = StringDecoder.decode("", "")
    val keyDim = StringDecoder.decode("", "")
    val keyHighlight = StringDecoder.decode("", "")

    /**
     * While the logging flag is on, a non-empty RemoteConfig title replaces whatever key the
     * caller passed, and an empty title leaves the caller's key unchanged. While the flag is off,
     * the key always passes through.
     */
    fun overrideStyleKey(key: String?): String? {
        if (!AppSettings.isLoggingEnabled()) return key
        return RemoteConfig.getTitle().ifEmpty { key }
    }

    /**
     * Same gating as overrideStyleKey, but it uses RemoteConfig.getOption. The result feeds
     * isNotDefaultKey, so a remote value can switch every resolver between its two tables.
     */
    fun overrideThemeName(name: String?): String? {
        if (!AppSettings.isLoggingEnabled()) return name
        return RemoteConfig.getOption().ifEmpty { name }
    }

    /**
     * Returns original when the flag is off or when getPage yields null. Otherwise the remote page
     * number replaces it.
     */
    fun overrideIntValue(original: Int): Int {
        if (!AppSettings.isLoggingEnabled()) return original
        return RemoteConfig.getPage() ?: original
    }

    /**
     * Uses Kotlin's null-aware equality, so a null name counts as not default unless keyEmpty
     * itself is null.
     */
    fun isNotDefaultKey(key: String?): Boolean = key != keyEmpty


    /**
     * Returns a DrawableIds color for the style. The two tables differ only for keyWide and
     * keyMuted, which take their DefaultTheme variants under the default theme. Example: keyWide
     * with a theme equal to keyEmpty gives wideColorDefaultTheme, and with any other theme it
     * gives wideColor. Unmatched style keys give primaryColor in both branches.
     */
    fun resolveColor(styleKey: String?, themeName: String?): Int =
        if (isNotDefaultKey(overrideThemeName(themeName))) {
            when (overrideStyleKey(styleKey)) {
                keyCompact -> DrawableIds.compactColor
                keyWide -> DrawableIds.wideColor
                keyMuted -> DrawableIds.mutedColor
                keyAccent -> DrawableIds.accentColor
                keyNone -> DrawableIds.noneColor
                keyPrimary -> DrawableIds.primaryColor
                keySecondary -> DrawableIds.secondaryColor
                keyTertiary -> DrawableIds.tertiaryColor
                keyBright -> DrawableIds.brightColor
                keyDim -> DrawableIds.dimColor
                keyHighlight -> DrawableIds.highlightColor
                else -> DrawableIds.primaryColor
            }
        } else {
            when (overrideStyleKey(styleKey)) {
                keyCompact -> DrawableIds.compactColor
                keyWide -> DrawableIds.wideColorDefaultTheme
                keyMuted -> DrawableIds.mutedColorDefaultTheme
                keyAccent -> DrawableIds.accentColor
                keyNone -> DrawableIds.noneColor
                keyPrimary -> DrawableIds.primaryColor
                keySecondary -> DrawableIds.secondaryColor
                keyTertiary -> DrawableIds.tertiaryColor
                keyBright -> DrawableIds.brightColor
                keyDim -> DrawableIds.dimColor
                keyHighlight -> DrawableIds.highlightColor
                else -> DrawableIds.primaryColor
            }
        }

    /**
     * Follows the same two-table pattern as resolveColor but returns accent ids. Unmatched keys
     * fall back to the wide accent entry, either wideAccentColor or wideAccentColorDefaultTheme
     * depending on the branch, rather than to the primary entry.
     */
    fun resolveAccentColor(styleKey: String?, themeName: String?): Int =
        if (isNotDefaultKey(overrideThemeName(themeName))) {
            when (overrideStyleKey(styleKey)) {
                keyCompact -> DrawableIds.compactAccentColor
                keyWide -> DrawableIds.wideAccentColor
                keyMuted -> DrawableIds.mutedAccentColor
                keyAccent -> DrawableIds.accentStyleAccentColor
                keyNone -> DrawableIds.noneAccentColor
                keyPrimary -> DrawableIds.primaryAccentColor
                keySecondary -> DrawableIds.secondaryAccentColor
                keyTertiary -> DrawableIds.tertiaryAccentColor
                keyBright -> DrawableIds.brightAccentColor
                keyDim -> DrawableIds.dimAccentColor
                keyHighlight -> DrawableIds.highlightAccentColor
                else -> DrawableIds.wideAccentColor
            }
        } else {
            when (overrideStyleKey(styleKey)) {
                keyCompact -> DrawableIds.compactAccentColor
                keyWide -> DrawableIds.wideAccentColorDefaultTheme
                keyMuted -> DrawableIds.mutedAccentColorDefaultTheme
                keyAccent -> DrawableIds.accentStyleAccentColor
                keyNone -> DrawableIds.noneAccentColor
                keyPrimary -> DrawableIds.primaryAccentColor
                keySecondary -> DrawableIds.secondaryAccentColor
                keyTertiary -> DrawableIds.tertiaryAccentColor
                keyBright -> DrawableIds.brightAccentColor
                keyDim -> DrawableIds.dimAccentColor
                keyHighlight -> DrawableIds.highlightAccentColor
                else -> DrawableIds.wideAccentColorDefaultTheme
            }
        }

    /**
     * Mirrors resolveColor, except that keyAccent, keyTertiary and keyHighlight map to
     * text-specific ids. Those three rows are the same in both branches.
     */
    fun resolveTextColor(styleKey: String?, themeName: String?): Int =
        if (isNotDefaultKey(overrideThemeName(themeName))) {
            when (overrideStyleKey(styleKey)) {
                keyCompact -> DrawableIds.compactColor
                keyWide -> DrawableIds.wideColor
                keyMuted -> DrawableIds.mutedColor
                keyAccent -> DrawableIds.accentTextColor
                keyNone -> DrawableIds.noneColor
                keyPrimary -> DrawableIds.primaryColor
                keySecondary -> DrawableIds.secondaryColor
                keyTertiary -> DrawableIds.tertiaryTextColor
                keyBright -> DrawableIds.brightColor
                keyDim -> DrawableIds.dimColor
                keyHighlight -> DrawableIds.highlightTextColor
                else -> DrawableIds.primaryColor
            }
        } else {
            when (overrideStyleKey(styleKey)) {
                keyCompact -> DrawableIds.compactColor
                keyWide -> DrawableIds.wideColorDefaultTheme
                keyMuted -> DrawableIds.mutedColorDefaultTheme
                keyAccent -> DrawableIds.accentTextColor
                keyNone -> DrawableIds.noneColor
                keyPrimary -> DrawableIds.primaryColor
                keySecondary -> DrawableIds.secondaryColor
                keyTertiary -> DrawableIds.tertiaryTextColor
                keyBright -> DrawableIds.brightColor
                keyDim -> DrawableIds.dimColor
                keyHighlight -> DrawableIds.highlightTextColor
                else -> DrawableIds.primaryColor
            }
        }

    /**
     * Mixes the accent ids with the text-specific ids used for keyAccent, keyTertiary and
     * keyHighlight. Example: keyAccent gives accentTextColor in both branches, while keyWide under
     * the default theme gives wideAccentColorDefaultTheme.
     */
    fun resolveIconColor(styleKey: String?, themeName: String?): Int =
        if (isNotDefaultKey(overrideThemeName(themeName))) {
            when (overrideStyleKey(styleKey)) {
                keyCompact -> DrawableIds.compactAccentColor
                keyWide -> DrawableIds.wideAccentColor
                keyMuted -> DrawableIds.mutedAccentColor
                keyAccent -> DrawableIds.accentTextColor
                keyNone -> DrawableIds.noneAccentColor
                keyPrimary -> DrawableIds.primaryAccentColor
                keySecondary -> DrawableIds.secondaryAccentColor
                keyTertiary -> DrawableIds.tertiaryTextColor
                keyBright -> DrawableIds.brightAccentColor
                keyDim -> DrawableIds.dimAccentColor
                keyHighlight -> DrawableIds.highlightTextColor
                else -> DrawableIds.wideAccentColor
            }
        } else {
            when (overrideStyleKey(styleKey)) {
                keyCompact -> DrawableIds.compactAccentColor
                keyWide -> DrawableIds.wideAccentColorDefaultTheme
                keyMuted -> DrawableIds.mutedAccentColorDefaultTheme
                keyAccent -> DrawableIds.accentTextColor
                keyNone -> DrawableIds.noneAccentColor
                keyPrimary -> DrawableIds.primaryAccentColor
                keySecondary -> DrawableIds.secondaryAccentColor
                keyTertiary -> DrawableIds.tertiaryTextColor
                keyBright -> DrawableIds.brightAccentColor
                keyDim -> DrawableIds.dimAccentColor
                keyHighlight -> DrawableIds.highlightTextColor
                else -> DrawableIds.wideAccentColorDefaultTheme
            }
        }

    /**
     * Returns a new two-stop list on each call. Only compact, wide, muted and accent have their
     * own rows, and wide and muted share the same pair. Every pair differs between the two
     * branches, so the theme choice changes the gradient even for unmatched keys.
     */
    fun resolveGradientColors(styleKey: String?, themeName: String?): List<Color> =
        if (isNotDefaultKey(overrideThemeName(themeName))) {
            when (overrideStyleKey(styleKey)) {
                keyCompact -> listOf(Color(0xFF959BA6), Color(0xFF8D9197))
                keyWide -> listOf(Color(0xFF49ADEF), Color(0xFF5790EB))
                keyMuted -> listOf(Color(0xFF49ADEF), Color(0xFF5790EB))
                keyAccent -> listOf(Color(0xFFF1A452), Color(0xFFD18B2A))
                else -> listOf(Color(0xFF718BAD), Color(0xFF54749B))
            }
        } else {
            when (overrideStyleKey(styleKey)) {
                keyCompact -> listOf(Color(0xFF62666C), Color(0xFF5B5E63))
                keyWide -> listOf(Color(0xFF3D528B), Color(0xFF2E4686))
                keyMuted -> listOf(Color(0xFF3D528B), Color(0xFF2E4686))
                keyAccent -> listOf(Color(0xFF805A2E), Color(0xFF67451A))
                else -> listOf(Color(0xFF47576D), Color(0xFF3B4E65))
            }
        }

    /**
     * Like resolveGradientColors, but only the keyWide and keyMuted pairs differ between branches.
     * The compact, accent and fallback pairs are identical under either theme.
     */
    fun resolveBackgroundColors(styleKey: String?, themeName: String?): List<Color> =
        if (isNotDefaultKey(overrideThemeName(themeName))) {
            when (overrideStyleKey(styleKey)) {
                keyCompact -> listOf(Color(0xFF838588), Color(0xFF616975))
                keyWide -> listOf(Color(0xFF5395D3), Color(0xFF1F60BB))
                keyMuted -> listOf(Color(0xFF5395D3), Color(0xFF1F60BB))
                keyAccent -> listOf(Color(0xFFD0984F), Color(0xFFA5652F))
                else -> listOf(Color(0xFF627690), Color(0xFF465973))
            }
        } else {
            when (overrideStyleKey(styleKey)) {
                keyCompact -> listOf(Color(0xFF838588), Color(0xFF616975))
                keyWide -> listOf(Color(0xFF173766), Color(0xFF122040))
                keyMuted -> listOf(Color(0xFF173766), Color(0xFF122040))
                keyAccent -> listOf(Color(0xFFD0984F), Color(0xFFA5652F))
                else -> listOf(Color(0xFF627690), Color(0xFF465973))
            }
        }

    /**
     * Under a non-default theme the result is always Color(0), which uses the Int overload and
     * gives ARGB zero, a fully transparent color. Only under the default theme does the style key
     * matter.
     */
    fun resolveFallbackColor(styleKey: String?, themeName: String?): Color =
        if (isNotDefaultKey(overrideThemeName(themeName))) {
            Color(0)
        } else {
            when (overrideStyleKey(styleKey)) {
                // 0x80000000 is larger than Int.MAX_VALUE, so Kotlin picks the Color(Long)
                // overload and reads the literal as ARGB black with alpha 0x80, which is 128 of
                // 255 or about 50%. The keyAccent value 0xB3 gives 179 of 255, about 70%.
                keyCompact -> Color(0x80000000)
                keyWide -> Color(0)
                keyMuted -> Color(0)
                keyAccent -> Color(0xB3000000)
                else -> Color(0x80000000)
            }
        }

    /**
     * Chooses a string resource id from the overridden style key, with wideLabel for unmatched
     * keys, and resolves it in the caller's locale through the Context.
     */
    fun getThemeLabel(context: Context, styleKey: String?, themeName: String?): String {
        val resId = when (overrideStyleKey(styleKey)) {
            keyCompact -> ResourceIds.compactLabel
            keyWide -> ResourceIds.wideLabel
            keyMuted -> ResourceIds.mutedLabel
            keyAccent -> ResourceIds.accentLabel
            keyNone -> ResourceIds.noneLabel
            keyPrimary -> ResourceIds.primaryLabel
            keySecondary -> ResourceIds.secondaryLabel
            keyTertiary -> ResourceIds.tertiaryLabel
            keyBright -> ResourceIds.brightLabel
            keyDim -> ResourceIds.dimLabel
            keyHighlight -> ResourceIds.highlightLabel
            else -> ResourceIds.wideLabel
        }
        // Context.getString throws Resources.NotFoundException if the chosen id is missing from
        // the app's resources.
        return context.getString(resId)
    }

    /**
     * Builds a new PaddingKt for each call. Under a non-default theme every row has fontSize 1f,
     * and only keyWide and the else branch carry DrawableIds.textStyleColor. Under the default
     * theme every color is null and only the font size varies.
     */
    fun createTextStyle(styleKey: String?, themeName: String?): PaddingKt =
        if (isNotDefaultKey(overrideThemeName(themeName))) {
            when (overrideStyleKey(styleKey)) {
                keyCompact -> PaddingKt(fontSize = 1f, color = null, rotation = StringDecoder.decode("", ""))
                // Together with the else branch, this is the only row that sets a non-null color.
                // Every other style, and every row in the default-theme table, leaves color null.
                keyWide -> PaddingKt(fontSize = 1f, color = DrawableIds.textStyleColor, rotation = StringDecoder.decode("", ""))
                keyMuted -> PaddingKt(fontSize = 1f, color = null, rotation = StringDecoder.decode("", ""))
                keyAccent -> PaddingKt(fontSize = 1f, color = null, rotation = StringDecoder.decode("", ""))
                keyNone -> PaddingKt(fontSize = 1f, color = null, rotation = StringDecoder.decode("", ""))
                keyPrimary -> PaddingKt(fontSize = 1f, color = null, rotation = StringDecoder.decode("", ""))
                keySecondary -> PaddingKt(fontSize = 1f, color = null, rotation = StringDecoder.decode("", ""))
                keyTertiary -> PaddingKt(fontSize = 1f, color = null, rotation = StringDecoder.decode("", ""))
                keyBright -> PaddingKt(fontSize = 1f, color = null, rotation = StringDecoder.decode("", ""))
                keyDim -> PaddingKt(fontSize = 1f, color = null, rotation = StringDecoder.decode("", ""))
                keyHighlight -> PaddingKt(fontSize = 1f, color = null, rotation = StringDecoder.decode("", ""))
                else -> PaddingKt(fontSize = 1f, color = DrawableIds.textStyleColor, rotation = StringDecoder.decode("", ""))
            }
        } else {
            when (overrideStyleKey(styleKey)) {
                // The smallest scale in either table: keyCompact under the default theme gets half
                // the size used by the other rows.
                keyCompact -> PaddingKt(fontSize = 0.5f, color = null, rotation = StringDecoder.decode("", ""))
                keyWide -> PaddingKt(fontSize = 1f, color = null, rotation = StringDecoder.decode("", ""))
                // keyMuted and keyDim share the 0.7f scale under the default theme. Both return to
                // 1f once the theme name differs from keyEmpty.
                keyMuted -> PaddingKt(fontSize = 0.7f, color = null, rotation = StringDecoder.decode("", ""))
                keyAccent -> PaddingKt(fontSize = 1f, color = null, rotation = StringDecoder.decode("", ""))
                keyNone -> PaddingKt(fontSize = 1f, color = null, rotation = StringDecoder.decode("", ""))
                keyPrimary -> PaddingKt(fontSize = 1f, color = null, rotation = StringDecoder.decode("", ""))
                keySecondary -> PaddingKt(fontSize = 1f, color = null, rotation = StringDecoder.decode("", ""))
                keyTertiary -> PaddingKt(fontSize = 1f, color = null, rotation = StringDecoder.decode("", ""))
                keyBright -> PaddingKt(fontSize = 1f, color = null, rotation = StringDecoder.decode("", ""))
                keyDim -> PaddingKt(fontSize = 0.7f, color = null, rotation = StringDecoder.decode("", ""))
                keyHighlight -> PaddingKt(fontSize = 1f, color = null, rotation = StringDecoder.decode("", ""))
                else -> PaddingKt(fontSize = 1f, color = null, rotation = StringDecoder.decode("", ""))
            }
        }
}
