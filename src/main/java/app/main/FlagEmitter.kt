package app.main

import app.settings2.AppConfig

internal class FlagEmitter {
    suspend operator fun invoke() {
        AppConfig.getClickedFSIAllowSuccessFlow().emit(true)
    }
}
