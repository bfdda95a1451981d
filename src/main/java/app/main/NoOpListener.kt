/*
 * A confirm listener whose `onConfirm` deliberately does nothing.
 */
package app.main

import app.ui.ConfirmDialogFragment2

class NoOpListener : ConfirmDialogFragment2.ConfirmListener {
    override fun onConfirm() {}
}
