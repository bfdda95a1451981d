/*
 * Language screen inputs: clicks by language code, bubble toggling, dismissal.
 */
package app.guide2

sealed class LanguageEvent {
    data class ItemClick(val languageCode: String) : LanguageEvent()

    data class BubbleChanged(val show: Boolean) : LanguageEvent()

    data object Dismiss : LanguageEvent()

}
