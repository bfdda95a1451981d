/*
 * Reads four boolean flags from one preference store, each defaulting to true except the fourth.
 */
package app.settings2

import app.attrs.StringDecoder
import kotpref.BasePrefs

object FlowConfig : BasePrefs() {

    override val prefName = StringDecoder.decode("", "")
    /**
     * Renames the getter so it does not clash on the JVM with the getInstance() function below.
     */
    @get:JvmName("instanceRef")
    val instance: FlowConfig get() = this

    fun getInstance(): FlowConfig = this


    val firstFlow by booleanPref(true, StringDecoder.decode("", ""))
    val secondFlow by booleanPref(true, StringDecoder.decode("", ""))
    val thirdFlow by booleanPref(true, StringDecoder.decode("", ""))
    val fourthFlow by booleanPref(false, StringDecoder.decode("", ""))
}
