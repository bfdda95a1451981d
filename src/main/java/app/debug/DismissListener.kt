/*
 * Reminder-dialog dismiss listener whose onDismiss callback does nothing at all.
 */
package app.debug

import app.settings.ReminderDialogFragment

class DismissListener internal constructor() : ReminderDialogFragment.DismissListener {
    override fun onDismiss() {
    }
}
