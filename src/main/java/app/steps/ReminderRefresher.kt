package app.steps

import android.content.Context
import app.common.ReminderHelper

object ReminderRefresher {
    fun refreshReminder(context: Context, type: Int) {
        ReminderHelper.setType(context, type)
        ReminderHelper.refresh(context)
    }
}
