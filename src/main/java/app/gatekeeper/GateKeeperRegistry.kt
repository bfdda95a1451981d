/*
 * Keeps the gatekeepers of each app id in thread-safe maps keyed by name.
 */
package app.gatekeeper

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

internal class GateKeeperRegistry() {
    private val gateKeepersByApp: ConcurrentMap<String, ConcurrentMap<String, GateKeeper>> =
        ConcurrentHashMap()

    fun getGateKeepers(appId: String): List<GateKeeper>? {
        return gateKeepersByApp.get(appId)?.let {
            // Returns a new list of the app's entries, or null for an app id never set.
            it.values.toMutableList()
        }
    }

    fun setGateKeepers(appId: String, gateKeeperList: List<GateKeeper>) {
        // A fresh map is filled and then swapped in whole, so the app's old entries are dropped.
        // For a repeated name, the last one in the list wins.
        val gateKeepersByName: ConcurrentMap<String, GateKeeper> = ConcurrentHashMap()

        for (gateKeeper in gateKeeperList) {
            gateKeepersByName[gateKeeper.name] = gateKeeper
        }

        gateKeepersByApp[appId] = gateKeepersByName
    }
}
