package app.history

import android.content.Context
import java.util.TimeZone

/** The time zone a reading is taken in (its id), so that its time reads right after travelling. */
fun zoneOf(context: Context): String = TimeZone.getDefault().id
