package ads

/** Reads the ad unit id out of a server config entry whose format prefix is already removed. */
object AdIdParser {
    @JvmStatic
    fun parse(entry: String): String = entry.trim()
}
