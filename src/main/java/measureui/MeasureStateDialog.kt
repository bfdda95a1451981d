package measureui

import androidx.fragment.app.FragmentManager
import entity.HeartRateRecord
import heartrate.ui.HeartRateNewRecordDialog

/**
 * After a measurement: the sheet where the user tags the new record with a state before it is
 * saved and its result shown ([HeartRateNewRecordDialog]).
 */
class MeasureStateDialog {
    /** The measuring screen: closed once the record is saved or the sheet is closed. */
    interface Listener : HeartRateNewRecordDialog.OnCloseListener {
        fun onDismissed()
    }

    fun showFor(manager: FragmentManager, record: HeartRateRecord) {
        HeartRateNewRecordDialog().showDialog(manager, record.toInfo())
    }
}
