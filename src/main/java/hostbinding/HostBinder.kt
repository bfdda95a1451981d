package hostbinding

import host.ModuleHost

/** Binds the modules to the app's host; the last bound host wins. */
object HostBinder {
    var host: ModuleHost? = null
        private set

    fun bind(host: ModuleHost) {
        this.host = host
    }
}
