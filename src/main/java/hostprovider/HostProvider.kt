package hostprovider

import host.ModuleHost

/** Hands the current host to the modules that ask for it. */
object HostProvider {
    private var host: ModuleHost? = null

    fun setHost(host: ModuleHost) {
        this.host = host
    }
}
