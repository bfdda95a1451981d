package app.debug

import store.SettingsStore

internal class FlagEmitter(private val flag: Boolean) {

    suspend fun emit() {
        SettingsStore.instance.flagFlow().emit(flag)
    }
}
