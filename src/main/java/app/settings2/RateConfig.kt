/*
 * Stores a single integer, rateUserType, in the ga_config preference file with default 0.
 */
package app.settings2

import kotpref.BasePrefs

object RateConfig : BasePrefs() {

    override val prefName = "ga_config"

    var rateUserType by int(0, "rateUserType")

}
