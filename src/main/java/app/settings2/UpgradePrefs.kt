package app.settings2

import app.attrs.StringDecoder
import kotlinx.coroutines.flow.first
import kotpref.BasePrefs
import flowprefs.stringFlowPref
import kotlinx.coroutines.flow.Flow
import prefs.booleanPref
import prefs.intPref
import prefs.putData

/**
 * 应用升级设置
 *
 */
object UpgradePrefs : BasePrefs() {

    private val PREF_NAME: String = StringDecoder.decode("", "")
    override val prefName: String
        get() = StringDecoder.decode("", "")

    internal val upgradeSourceFlow: Flow<String> by stringFlowPref(StringDecoder.decode("", ""), "")

    /**
     * 升级用户分组，默认-1
     */
    var upgradeUserGroup by intPref(StringDecoder.decode("", ""), -1)

    /**
     * 已升级版本号，默认0
     */
    var upgradeVersion by intPref(StringDecoder.decode("", ""), 0)

    /**
     * 升级状态，默认-1
     */
    var upgradeStatus by intPref(StringDecoder.decode("", ""), -1)

    /**
     * 升级重试次数，默认-1
     */
    var upgradeRetries by intPref(StringDecoder.decode("", ""), -1)

    /**
     * 提示升级，默认true
     */
    var upgradePrompted by booleanPref(StringDecoder.decode("", ""), true)

    /**
     * 升级用户定位，默认-1
     */
    var upgradeUserNum by intPref(StringDecoder.decode("", ""), -1)

    /** The newest version the store offers (the update info's available version, kept in upgradeUserGroup). */
    var latestVersionCode: Int
        get() = upgradeUserGroup
        set(value) { upgradeUserGroup = value }

    /** The version whose update the user turned down. */
    var deniedVersionCode by intPref(StringDecoder.decode("", ""), -1)

    /** A failed update of this version, counted in upgradeVersion (set back to 0 when the version changes). */
    fun recordUpdateFailure() {
        upgradeVersion += 1
    }

    /**
     * 获取升级用户定位
     */
    internal suspend fun fetchUpgradeUserNumber() = observe("key_app_upgrade_user_num_$upgradeUserGroup", 0).first()

    /**
     * 保存升级用户定位
     */
    internal suspend fun saveUpgradeUserNum(num: Int) {
        putData("key_app_upgrade_user_num_$upgradeUserGroup", num)
    }
}
