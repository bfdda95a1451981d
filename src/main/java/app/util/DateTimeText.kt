package app.util

import app.language.ActivityTabStore
import java.text.DateFormat
import java.util.Date

/** A record's day and time as the history lists show them, in the app's language. */
fun formatDateTime(timeMillis: Long): String =
    DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, ActivityTabStore.currentLocale)
        .format(Date(timeMillis))
