/*
 * Holds one shared object of read-only pull settings: four flags, six int limits and six long
 * timestamps. Each is bound through a delegate to a key from StringDecoder.decode and a fixed
 * default, inside the store named by prefName.
 */
package app.settings2

import app.attrs.StringDecoder
import kotpref.BasePrefs
import prefdelegates.bool
import prefdelegates.int
import prefdelegates.long

object PullSettings : BasePrefs() {

    override val prefName: String get() = StringDecoder.decode("", "")
    /**
     * Renamed to instanceRef on the JVM because the property's default getter name, getInstance,
     * would clash with the getInstance function below; both return this same object.
     */
    @get:JvmName("instanceRef")
    val instance: PullSettings get() = this

    fun getInstance(): PullSettings = this


    val pullEnabled by bool(StringDecoder.decode("", ""), false)

    val pullAutoRetry by bool(StringDecoder.decode("", ""), true)

    val pullSilent by bool(StringDecoder.decode("", ""), true)

    val pullTimeoutMs by int(StringDecoder.decode("", ""), 6000)

    val pullConnectTimeoutMs by int(StringDecoder.decode("", ""), 6000)

    val pullReadTimeoutMs by int(StringDecoder.decode("", ""), 6000)

    /**
     * The three values from here down default to -1, while the three timeouts above default to
     * 6000.
     */
    val pullRetryIntervalMs by int(StringDecoder.decode("", ""), -1)

    val pullMaxAgeMs by int(StringDecoder.decode("", ""), -1)

    val pullMinIntervalMs by int(StringDecoder.decode("", ""), -1)

    /**
     * All six long values from here down default to 0L.
     */
    val pullLastSyncMs by long(StringDecoder.decode("", ""), 0L)

    val pullLastCheckMs by long(StringDecoder.decode("", ""), 0L)

    val pullNextRunMs by long(StringDecoder.decode("", ""), 0L)

    val pullLastShownMs by long(StringDecoder.decode("", ""), 0L)

    val pullDeadlineMs by long(StringDecoder.decode("", ""), 0L)

    val pullExpiryMs by long(StringDecoder.decode("", ""), 0L)

    val pullVisible by bool(StringDecoder.decode("", ""), false)

}
