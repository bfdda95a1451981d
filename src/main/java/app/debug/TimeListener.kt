/*
 * Timed-dialog listener whose onTimeSelected ignores the value it receives.
 */
package app.debug

import app.bloodpressure.dialog.TimedDialogFragment

class TimeListener internal constructor() : TimedDialogFragment.TimeListener {
    override fun onTimeSelected(value: Long) {
    }
}
