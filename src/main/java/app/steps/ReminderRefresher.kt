/*
 * Passes the context and type unchanged to LocaleManager.updateLocale.
 */
package app.steps

import android.content.Context
import app.language.LocaleManager

object ReminderRefresher {
    fun refreshReminder(context: Context, type: Int) {
        LocaleManager.updateLocale(context, type)
    }
}
