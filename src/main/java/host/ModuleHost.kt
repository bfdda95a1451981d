package host

/**
 * The app side of the bundled SDK modules: one instance per process, handed to the binder, the
 * registry and the provider in MyApp.initSdks.
 */
class ModuleHost
