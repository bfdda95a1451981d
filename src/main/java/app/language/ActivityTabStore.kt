/*
 * Keeps the catalogue of languages the app knows, the subset enabled by an assets file, and the
 * locale currently in effect. loadLanguages fills the enabled list once from the comma-separated
 * "languages" property and resolves each code against the catalogue. Until that list is filled,
 * LocaleManager.isSupportedCode rejects every code unless languageFixed is set, so
 * setCurrentLocale falls back for every locale. toLanguageCode turns a Locale into the catalogue's
 * code format, and locales and entries are compared through that code.
 */
package app.language

import android.content.Context
import app.core3.AppContext
import java.util.ArrayList
import java.util.Locale
import java.util.Properties

object ActivityTabStore {
    private val english = TabItem("English", "en", Locale.ENGLISH)
    private val french = TabItem("Français", "fr", Locale.FRENCH)
    private val italian = TabItem("Italiano", "it", Locale.ITALY)
    private val german = TabItem("Deutsch", "de", Locale.GERMANY)
    private val spanish = TabItem("Español", "es", Locale("es"))
    private val russian = TabItem("Русский", "ru", Locale("ru"))
    private val portuguese = TabItem("Português", "pt", Locale("pt"))
    private val dutch = TabItem("Nederlands", "nl", Locale("nl"))
    private val swedish = TabItem("Svenska", "sv", Locale("sv"))
    private val polish = TabItem("Polski", "pl", Locale("pl"))
    val japanese = TabItem("日本語", "ja", Locale("ja"))
    val korean = TabItem("한국어", "ko", Locale.KOREA)
    private val turkish = TabItem("Türkçe", "tr", Locale("tr"))
    private val danish = TabItem("Dansk", "da", Locale("da"))
    private val arabic = TabItem("العربية", "ar", Locale("ar"))
    /**
     * The code is "in_ID" rather than a bare language; toLanguageCode maps both "in" and "id"
     * locales to it.
     */
    private val indonesian = TabItem("Indonesia", "in_ID", Locale("in", "ID"))
    private val persian = TabItem("فارسی", "fa", Locale("fa"))

    /**
     * Only Chinese locales that toLanguageCode resolves to "zh_CN" map here; every other Chinese
     * locale maps to traditionalChinese below.
     */
    val simplifiedChinese =
        TabItem("简体中文", "zh_CN", Locale.SIMPLIFIED_CHINESE)
    val traditionalChinese = TabItem("繁體中文", "zh_TW", Locale.TAIWAN)

    private val vietnamese = TabItem("Tiếng Việt", "vi", Locale("vi"))
    val thai = TabItem("ภาษาไทย", "th", Locale("th"))
    private val ukrainian = TabItem("Українська", "uk", Locale("uk"))
    private val bulgarian = TabItem("Български", "bg", Locale("bg"))
    private val czech = TabItem("Čeština", "cs", Locale("cs"))
    private val greek = TabItem("Eλληνικά", "el", Locale("el"))
    private val hindi = TabItem("हिंदी", "hi", Locale("hi"))
    private val croatian = TabItem("Hrvatski", "hr", Locale("hr"))
    private val hungarian = TabItem("Magyar", "hu", Locale("hu"))
    private val romanian = TabItem("Român", "ro", Locale("ro"))
    private val serbian = TabItem("Српски", "sr", Locale("sr"))

    /**
     * "iw" is the older ISO code that Java uses for Hebrew, so the code matches what
     * Locale.language reports.
     */
    private val hebrew = TabItem("עברית", "iw", Locale("iw"))
    private val norwegian = TabItem("Norsk", "nb", Locale("nb"))
    private val malay = TabItem("Malay", "ms", Locale("ms"))
    private val finnish = TabItem("Suomi", "fi", Locale("fi"))
    private val lithuanian = TabItem("Lietuvių kalba", "lt", Locale("lt"))
    private val slovak = TabItem("Slovenský", "sk", Locale("sk"))
    private val filipino = TabItem("Filipino", "fil", Locale("fil"))
    private val urdu = TabItem("اردو", "ur", Locale("ur"))
    /**
     * Both Bangla entries share a name and a language and differ only by country, which
     * toLanguageCode keeps in the code.
     */
    private val banglaBangladesh = TabItem("বাংলা", "bn_BD", Locale("bn", "BD"))
    private val banglaIndia = TabItem("বাংলা", "bn_IN", Locale("bn", "IN"))
    private val afrikaans = TabItem("Afrikaans", "af", Locale("af"))
    private val uzbek = TabItem("Oʻzbek tili", "uz", Locale("uz"))

    /**
     * The catalogue is searched only by findLanguage; the enabled order comes from the properties
     * file, not from this list.
     */
    private val supportedLanguages =
        listOf(
            english,
            french,
            italian,
            german,
            spanish,
            russian,
            portuguese,
            dutch,
            swedish,
            polish,
            japanese,
            korean,
            turkish,
            danish,
            arabic,
            indonesian,
            persian,
            simplifiedChinese,
            traditionalChinese,
            vietnamese,
            thai,
            ukrainian,
            bulgarian,
            czech,
            greek,
            hindi,
            croatian,
            hungarian,
            romanian,
            serbian,
            hebrew,
            norwegian,
            malay,
            finnish,
            lithuanian,
            slovak,
            filipino,
            urdu,
            banglaBangladesh,
            banglaIndia,
            afrikaans,
            uzbek
        )

    /**
     * Needs an exact code match, so an unknown or misspelled code in the properties file throws
     * instead of being skipped.
     */
    private fun findLanguage(code: String): TabItem {
        return supportedLanguages.find {
            it.code == code
        }?.let { return it }
            ?: throw RuntimeException("language $code config error, please check your config file.")
    }

    /**
     * English is the fallback code for Locale.toLanguageCode and the only accepted code when
     * languageFixed is true.
     */
    val defaultLanguage: TabItem
        get() = english

    /**
     * The order follows the properties file, and LanguageStorage saves an index into this list, so
     * reordering the file changes what a saved index selects.
     */
    val languages: MutableList<TabItem> = ArrayList()

    val currentLocale: Locale
        get() = _currentLocale

    /** The code of the language in use (as [toLanguageCode] gives it). */
    fun current(): String = toLanguageCode(currentLocale)

    /** The enabled languages. */
    fun tabs(): List<TabItem> = languages
    /**
     * Starts as the system locale with no support check, until setCurrentLocale is first called.
     */
    private var _currentLocale: Locale = LocaleManager.getSystemLocale()

    fun loadLanguages() {
        loadLanguages(AppContext.get())
    }

    fun loadLanguages(context: Context) {
        // Runs only while the list is empty, so once it is filled, later calls do nothing,
        // whatever context they pass.
        if (languages.isEmpty()) {
            val properties = Properties()
            var languagesProperty: String?
            try {
                context.assets.open("app_languages.properties").use { properties.load(it) }
                languagesProperty = properties.getProperty("languages")
            } catch (e: Exception) {
                languagesProperty = null
                e.printStackTrace()
            }
            // A missing file, a missing key, a read failure and an empty value all end here as the
            // same exception.
            if (languagesProperty == null || languagesProperty.isEmpty()) {
                throw RuntimeException("Please create \"app_languages.properties\" file in Assets")
            }
            languages.clear()
            val languageList = languagesProperty.split(",".toRegex())
            // Trailing empty entries are dropped before trimming, e.g. "en, fr," splits to ["en",
            // " fr", ""], keeps two entries and yields "en" and "fr".
            val cleaned = languageList
                .indexOfLast { it.isNotEmpty() }
                .let { index ->
                    if (index < 0) emptyList()
                    else languageList.take(index + 1)
                }.map {
                    it.trim()
                }.map { lang ->
                    findLanguage(lang)
                }
            // findLanguage throws before this addAll runs, so a bad code leaves the list empty
            // after the clear above.
            languages.addAll(cleaned)
        }
    }

    // Unsupported locales fall back by mode: 2 = second system locale, 3 = custom locale, otherwise English.
    fun setCurrentLocale(locale: Locale) {
        var selectedLocale = locale
        // The check uses the code form, e.g. Locale.TAIWAN becomes "zh_TW", which must be in the
        // enabled list.
        if (!LocaleManager.isSupportedCode(toLanguageCode(locale))) {
            selectedLocale = if (languageMode == 2) {
                val second = LocaleManager.getSecondSystemLocale()
                if (second == null || !LocaleManager.isSupportedCode(second.toLanguageCode())) {
                    english.locale
                } else {
                    second
                }
            } else if (languageMode == 3) {
                customLocale ?: english.locale
            } else {
                english.locale
            }
        }
        _currentLocale = selectedLocale
    }

    private var localeChanged = false

    fun setLocaleChanged(changed: Boolean) {
        localeChanged = changed
    }

    /**
     * When true, LocaleManager.isSupportedCode accepts only the default language's code.
     */
    var languageFixed: Boolean = false
        private set
    /**
     * Read only by setCurrentLocale; any value other than 2 or 3 makes English the fallback.
     */
    private var languageMode = 0

    fun setLanguageMode(mode: Int) {
        languageMode = mode
    }

    private var customLocale: Locale? = null

    /**
     * Chinese, Indonesian and Bangla keep the country, e.g. Locale("bn", "IN") gives "bn_IN",
     * while Locale.GERMANY gives just "de".
     */
    fun toLanguageCode(locale: Locale): String {
        val country = locale.country
        val language = locale.language
        // check chinese
        val simplified = simplifiedChinese
        var code =
            if (language == simplified.locale.language ||
                language == indonesian.locale.language ||
                language == banglaBangladesh.locale.language ||
                language == banglaIndia.locale.language
            ) "${language}_$country" else language
        // Chinese is resolved by script when the country alone does not decide, e.g. zh-Hans-SG
        // gives "zh_CN" and zh-HK gives "zh_TW".
        if (language == "zh") {
            val langTag = locale.toLanguageTag()
            code =
                if (code == simplified.code) simplified.code else {
                    if (langTag.startsWith("zh-Hans")) simplified.code else traditionalChinese.code
                }
        }
        // Both the legacy "in" code and the newer "id" code for Indonesian give "in_ID".
        if (language == "in" || language == "id") {
            code = indonesian.code
        }
        return code
    }
}
