/*
 * Confirm-dialog listener whose confirm and cancel callbacks both do nothing.
 */
package app.debug

import app.settings.ConfirmDialogFragment

class CancelListener internal constructor() : ConfirmDialogFragment.ConfirmListener {
    override fun onConfirm() {
    }

    override fun onCancel() {
    }
}
