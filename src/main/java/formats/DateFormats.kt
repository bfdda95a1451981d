package formats

import android.content.Context
import java.text.DateFormat
import java.text.SimpleDateFormat

/** The locale's short and long date formats, for the app's configuration locale. */
object DateFormats {

    @JvmStatic
    fun shortFormat(context: Context): SimpleDateFormat =
        DateFormat.getDateInstance(DateFormat.SHORT, context.resources.configuration.locales[0]) as SimpleDateFormat

    @JvmStatic
    fun longFormat(context: Context): SimpleDateFormat =
        DateFormat.getDateInstance(DateFormat.LONG, context.resources.configuration.locales[0]) as SimpleDateFormat
}
