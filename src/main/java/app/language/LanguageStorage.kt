/*
 * Persists the chosen index into ActivityTabStore.languages in private preferences. On both load
 * and save it also pushes the matching locale into ActivityTabStore, and it uses the system locale
 * when the index is -1 or out of range.
 */
package app.language

import android.content.Context
import android.content.SharedPreferences

object LanguageStorage {
    fun loadLanguageIndex(context: Context): Int {
        var index = -1
        try {
            val p = getPreferences(context)
            val savedIndex = p?.getInt("language_index", -1) ?: -1
            // An index outside the enabled list, such as a stale one after the properties file
            // shrank, falls back to the system locale.
            val currentLocale = if (savedIndex in 0 until ActivityTabStore.languages.size)
                ActivityTabStore.languages[savedIndex].locale
            else
                LocaleManager.getSystemLocale()
            ActivityTabStore.setCurrentLocale(currentLocale)
            // The stored value is returned even when it was out of range; -1 means nothing was
            // saved or reading failed.
            index = savedIndex
        } catch (tr: Exception) {
            tr.printStackTrace()
        }
        return index
    }

    private fun getPreferences(context: Context): SharedPreferences? {
        return try {
            context.getSharedPreferences("language_sp", Context.MODE_PRIVATE)
        } catch (e: Exception) {
            null
        }
    }

    fun saveLanguageIndex(context: Context, index: Int) {
        try {
            getPreferences(context)?.let {
                // commit writes synchronously, so the value is on disk before the locale is
                // switched.
                it.edit().putInt("language_index", index).commit()
                val currentLocale = if (index in
                    0 until ActivityTabStore.languages.size
                )
                    ActivityTabStore.languages[index].locale
                else
                    LocaleManager.getSystemLocale()
                ActivityTabStore.setCurrentLocale(currentLocale)
            }
        } catch (t: Exception) {
            t.printStackTrace()
        }
    }
}
