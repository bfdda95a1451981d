package app.geo

/** The device's location cannot be read (no provider, or no permission). */
class LocationException(message: String) : Exception(message)
