/*
 * Holds a second singleton store whose store name and every key are computed by
 * `StringDecoder.decode` when the object initialises. It exposes only read-only long, int and
 * boolean flows, each defaulting to zero or false.
 */
package app.settings2

import app.attrs.StringDecoder
import kotpref.BasePrefs
import flowprefs.booleanFlowPref as booleanPrefFlow
import flowprefs.intFlowPref as intPrefFlow
import flowprefs.longFlowPref as longPrefFlow

/**
 * 持久化存储相关信息。
 */
object PrefFlows : BasePrefs() {
    override val prefName: String
        get() = StringDecoder.decode("", "")
    /**
     * The JVM name avoids a clash between this property's getter and `getInstance()` below, since
     * both would otherwise compile to the same method.
     */
    @get:JvmName("instanceRef")
    val instance: PrefFlows get() = this

    fun getInstance(): PrefFlows = this


    val timestampFlow  by longPrefFlow(key = StringDecoder.decode("", ""), default = 0L)

    val sessionIdFlow  by longPrefFlow(key = StringDecoder.decode("", ""), default = 0L)

    val bootCountFlow  by intPrefFlow(key = StringDecoder.decode("", ""), default = 0)

    val retryCountFlow  by intPrefFlow(key = StringDecoder.decode("", ""), default = 0)

    val lastSeenFlow  by longPrefFlow(key = StringDecoder.decode("", ""), default = 0L)

    /**
     * Both boolean flows read false until stored.
     */
    val activeFlow  by booleanPrefFlow(key = StringDecoder.decode("", ""), default = false)
    val enabledFlow  by booleanPrefFlow(key = StringDecoder.decode("", ""), default = false)

}
