/*
 * Shows a combo dialog on the registrar's fragment manager, passing the item and a decoded tag
 * string.
 */
package app.main

import app.attrs.StringDecoder
import app.dialog2.ComboDialogFragment

internal class ShowDialogSuspend(
    private val registrar: BroadcastRegistrar,
    private val item: Int
) {
    /**
     * `item` is passed through unchanged as the dialog's second argument.
     */
    suspend operator fun invoke() {
        ComboDialogFragment().show(
            registrar.activity.supportFragmentManager,
            item,
            StringDecoder.decode("", "")
        )
    }
}
