/*
 * Pushes one captured boolean into the settings store's flag flow.
 */
package app.debug

import app.settings2.SettingsStore

internal class FlagEmitter(private val flag: Boolean) {

    suspend fun emit() {
        SettingsStore.instance.flagFlow().emit(flag)
    }
}
