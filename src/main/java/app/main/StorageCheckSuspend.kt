/*
 * Reports whether free storage is below the minimum set in remote config.
 */
package app.main

import app.remoteconfig.RemoteConfigGate
import app.steps.StorageChecker

internal class StorageCheckSuspend(
    private val registrar: BroadcastRegistrar
) {
    suspend operator fun invoke(): Boolean {
        // Returns true when storage is too low. For example, 200 MB available against a 500 MB
        // minimum gives true, and exactly equal values give false.
        return StorageChecker.availableSpaceMb() <
                RemoteConfigGate.getMinReqDataMem(registrar.activity)
    }
}
