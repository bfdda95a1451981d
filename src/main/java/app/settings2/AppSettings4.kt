/*
 * Holds the app's persisted settings as one singleton on top of BasePrefs, with every key produced
 * by StringDecoder.decode. Two values, enabled and pageSize, are plain read-write properties
 * through booleanPref and intPref. The rest are read-only properties from the flowprefs delegates,
 * each paired with a typed default such as false, 0, 0L or an empty string. The defaults differ by
 * entry: debugModeFlow and autoStartFlow start true, and pageSize starts at -1.
 */
package app.settings2

import app.attrs.StringDecoder
import kotpref.BasePrefs
import flowprefs.booleanFlowPref
import flowprefs.intFlowPref
import flowprefs.longFlowPref
import flowprefs.stringFlowPref
import prefs.booleanPref
import prefs.intPref

/**
 * 应用设置
 *
 */
object AppSettings4 : BasePrefs() {

    /**
     * Computed once, when the object is first initialized; the shown code reads prefName instead
     * of this value.
     */
    private val PREF_NAME: String = StringDecoder.decode("", "")
    /**
     * Overrides the store name that BasePrefs declares, and the getter runs StringDecoder.decode
     * again on each access rather than caching.
     */
    override val prefName: String
        get() = StringDecoder.decode("", "")

    /**
     * 是否启用，默认false
     */
    var enabled by booleanPref(StringDecoder.decode("", ""), false)

    /**
     * 是否同步，默认false
     */
    internal val syncEnabledFlow by booleanFlowPref(StringDecoder.decode("", ""), false)

    /**
     * 是否提醒，默认false
     */
    internal val notifyEnabledFlow by booleanFlowPref(StringDecoder.decode("", ""), false)

    /**
     * 调试模式，默认true
     */
    internal val debugModeFlow by booleanFlowPref(StringDecoder.decode("", ""), true)

    /**
     * 最后更新时间，默认0
     */
    internal val lastUpdateTimeFlow by longFlowPref(StringDecoder.decode("", ""), 0L)

    /**
     * 重试计数，默认0
     */
    internal val retryCountFlow by intFlowPref(StringDecoder.decode("", ""), 0)

    /**
     * 最大重试，默认0
     */
    internal val maxRetriesFlow by intFlowPref(StringDecoder.decode("", ""), 0)

    /**
     * 用户令牌，默认空
     */
    internal val userTokenFlow by stringFlowPref(StringDecoder.decode("", ""), "")

    /**
     * 设备标识，默认空
     */
    internal val deviceIdFlow by stringFlowPref(StringDecoder.decode("", ""), "")

    /**
     * 优先级，默认0
     */
    internal val priorityFlow by intFlowPref(StringDecoder.decode("", ""), 0)

    /**
     * 分页大小，默认-1
     */
    internal var pageSize by intPref(StringDecoder.decode("", ""), -1)

    /**
     * 用户名称，默认空
     */
    internal val userNameFlow by stringFlowPref(StringDecoder.decode("", ""), "")

    /**
     * 开始时间，默认0
     */
    internal val startTimeFlow by longFlowPref(StringDecoder.decode("", ""), 0L)

    /**
     * 地区，默认空
     */
    internal val regionFlow by stringFlowPref(StringDecoder.decode("", ""), "")

    /**
     * 超时设置，默认0
     */
    internal val timeoutFlow by intFlowPref(StringDecoder.decode("", ""), 0)

    /**
     * 会话计数，默认0
     */
    internal val sessionCountFlow by intFlowPref(StringDecoder.decode("", ""), 0)

    /**
     * 仅限Wi-Fi，默认false
     */
    internal val wifiOnlyFlow by booleanFlowPref(StringDecoder.decode("", ""), false)

    /**
     * 自动开始，默认true
     */
    internal val autoStartFlow by booleanFlowPref(StringDecoder.decode("", ""), true)
}
