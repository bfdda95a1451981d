package hostregistry

import host.ModuleHost

/** Every host registered in this process, in registration order. */
object HostRegistry {
    private val hosts = mutableListOf<ModuleHost>()

    fun register(host: ModuleHost) {
        if (host !in hosts) hosts.add(host)
    }
}
