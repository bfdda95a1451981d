/*
 * Collects integer values and may show a prompt dialog for each positive one. Whether the dialog
 * is shown is decided by a flag check run on the IO dispatcher.
 */
package app.main

import dialog.PromptDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal class ShowDialogCollector(
    private val registrar: BroadcastRegistrar
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        checkAndShow(value)
    }

    private suspend fun checkAndShow(value: Int) {
        // Zero and negative values are ignored without running the check.
        if (value <= 0) return
        // Only the check runs on IO. `withContext` then resumes on the collector's own context, so
        // `show` runs there rather than on IO.
        if (withContext(Dispatchers.IO) { CheckFlagSuspend().invoke() }) {
            PromptDialogFragment().show(registrar.activity.supportFragmentManager)
        }
    }
}
