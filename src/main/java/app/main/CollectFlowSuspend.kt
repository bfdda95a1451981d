/*
 * Suspends until the auto-start settings flow emits, then returns that first value.
 */
package app.main

import kotlinx.coroutines.flow.first
import app.settings2.SettingsStore

internal class CollectFlowSuspend() {

    suspend operator fun invoke(): Any? {
        val flow = SettingsStore.getAutoStartFlow()
        // `first()` cancels collection after one value and throws if the flow completes empty.
        return flow.first()
    }
}
