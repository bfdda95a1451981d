package reminder

import android.content.Context
import app.language.LanguageStorage

/** What a reminder is shown in: the language the user chose (its saved index), applied again before the reminder is built. */
object ReminderSource {
    fun from(context: Context): Int = LanguageStorage.loadLanguageIndex(context)
}
