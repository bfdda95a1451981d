/*
 * Date-picker listener that ignores the hour and minute it is given.
 */
package app.debug

import app.bloodpressure.dialog.DatePickerDialog

class ProgressListener internal constructor() : DatePickerDialog.OnDateSelectedListener {
    override fun onTimeSelected(hour: Int, minute: Int) {}
}
