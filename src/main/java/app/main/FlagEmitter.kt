/*
 * Emits true into AppConfig's clicked FSI allow success flow on each invoke.
 */
package app.main

import settings.AppConfig

internal class FlagEmitter {
    suspend operator fun invoke() {
        AppConfig.getClickedFSIAllowSuccessFlow().emit(true)
    }
}
