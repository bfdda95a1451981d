/*
 * Wraps `PromptDialogFragment.watchSteps` as a suspend callable that yields its Boolean.
 */
package app.main

import dialog.PromptDialogFragment

internal class CheckFlagSuspend {
    suspend operator fun invoke(): Boolean = PromptDialogFragment.watchSteps()
}
