/*
 * Keeps in-memory copies of many AppConfig values, so each is read from AppConfig once and then
 * served from memory. Getters return the cached value or load it from AppConfig and store it.
 * Setters update the cache first and then write through to AppConfig. Two suspend loaders take the
 * first value of an AppConfig flow instead, and publishFlag emits into one. clearCache drops every
 * cached value, so the next read reloads.
 */
package app.share

import settings.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first

object SettingsCache {

    /**
     * Null means not loaded yet; every cache field here uses this convention, so a stored false or
     * 0 still counts as a hit.
     */
    private var cachedSyncFlag: Boolean? = null
    private var cachedDelayMillis: Long? = null
    private var cachedIntervalMillis: Long? = null
    private var cachedNotifyEnabled: Boolean? = null

    private var cachedMuteEnabled: Boolean? = null

    /**
     * After a set, later gets return the set value without consulting AppConfig until clearCache
     * runs.
     */
    var notifyEnabled: Boolean
        get() = cachedNotifyEnabled ?: run {
            val cached = AppConfig.isNewUser1072()
            cachedNotifyEnabled = cached
            cached
        }
        set(value) {
            cachedNotifyEnabled = value
            AppConfig.setIsNewUser107(value)
        }

    var muteEnabled: Boolean
        get() = cachedMuteEnabled ?: run {
            val cached = AppConfig.isUpgradeUser2()
            cachedMuteEnabled = cached
            cached
        }
        set(value) {
            cachedMuteEnabled = value
            AppConfig.setIsUpgradeUser(value)
        }

    /**
     * Shared by getConsentGiven and awaitConsent: whichever fills it first decides what the other
     * returns, even though they read different AppConfig sources.
     */
    private var consentGiven: Boolean? = null

    fun getConsentGiven(): Boolean {
        return consentGiven
            ?: AppConfig.getShowGuide2().also { consentGiven = it }
    }

    fun setConsentGiven(value: Boolean) {
        consentGiven = value
        AppConfig.setShowGuide(value)
    }

    fun getCachedDelayMillis(): Long {
        // Returns early on a hit; on a miss the loaded value is stored, so the next call skips
        // AppConfig.
        cachedDelayMillis?.let { return it }
        val value = AppConfig.getCanReGoalDate2()
        cachedDelayMillis = value
        return value
    }

    fun getCachedIntervalMillis(): Long {
        cachedIntervalMillis?.let { return it }
        val value = AppConfig.getCanReGoalDateSourceNotification2()
        cachedIntervalMillis = value
        return value
    }

    /**
     * The backing field is declared further down; that position has no effect on this function.
     */
    fun getCachedSoundEnabled(): Boolean {
        return cachedSoundEnabled ?: AppConfig.getClickedAutoStart2().also { cachedSoundEnabled = it }
    }

    fun getCachedPushEnabled(): Boolean {
        return cachedPushEnabled ?: AppConfig.getClickedBatteryProtect2().also { cachedPushEnabled = it }
    }

    fun getCachedLimit(): Int {
        return cachedLimit ?: AppConfig.getFirstInstallVersionFrom1222().also { cachedLimit = it }
    }

    /**
     * This cache field is also filled by loadSyncFlag and overwritten by publishFlag, so all three
     * agree once any has run.
     */
    fun getCachedSyncFlag(): Boolean {
        return cachedSyncFlag ?: AppConfig.getShouldAlive2().also { cachedSyncFlag = it }
    }

    /**
     * Suspends only on a cache miss, until the flow yields its first value; it runs on the
     * caller's dispatcher, unlike awaitConsent.
     */
    suspend fun loadSyncFlag(): Boolean {
        cachedSyncFlag?.let { return it }
        val loaded = AppConfig.getShouldAliveFlow2().first()
        cachedSyncFlag = loaded
        return loaded
    }

    suspend fun publishFlag(value: Boolean) {
        // The cache is set before emit, so readers see the new value even while emit is suspended.
        cachedSyncFlag = value
        AppConfig.getShouldAliveFlow2().emit(value)
    }

    suspend fun awaitConsent(): Boolean {
        consentGiven?.let { return it }
        // Only the flow read moves to Dispatchers.IO; the cache check above runs on the caller's
        // thread.
        return withContext(Dispatchers.IO) {
            val loaded = AppConfig.getShowGuideFlow2().first()
            consentGiven = loaded
            loaded
        }
    }

    private var cachedSoundEnabled: Boolean? = null
    private var cachedPushEnabled: Boolean? = null
    private var cachedLimit: Int? = null
    private var cachedRetryCount: Int? = null
    private var cachedMaxCount: Int? = null

    var retryCount: Int
        get() = cachedRetryCount ?: run {
            val cached = AppConfig.getFirstUsedWeekStart2()
            cachedRetryCount = cached
            cached
        }
        set(value) {
            cachedRetryCount = value
            AppConfig.setFirstUsedWeekStart(value)
        }

    var maxCount: Int
        get() = cachedMaxCount ?: run {
            val cached = AppConfig.getUserHasNotifyPermission2()
            cachedMaxCount = cached
            cached
        }
        set(value) {
            cachedMaxCount = value
            AppConfig.setUserHasNotifyPermission(value)
        }

    /**
     * The cache is assigned before the AppConfig write, so if that write throws, memory already
     * holds the new value.
     */
    fun setDelayMillis(value: Long) {
        cachedDelayMillis = value
        AppConfig.setCanReGoalDate(value)
    }

    fun setIntervalMillis(value: Long) {
        cachedIntervalMillis = value
        AppConfig.setCanReGoalDateSourceNotification(value)
    }

    fun setSoundEnabled(value: Boolean) {
        cachedSoundEnabled = value
        AppConfig.setClickedAutoStart(value)
    }

    fun setPushEnabled(value: Boolean) {
        cachedPushEnabled = value
        AppConfig.setClickedBatteryProtect(value)
    }

    fun setLimit(value: Int) {
        cachedLimit = value
        AppConfig.setFirstInstallVersionFrom122(value)
    }

    private var cachedToken: String? = null

    var token: String
        get() = cachedToken ?: run {
            val cached = AppConfig.getUser3Active2()
            cachedToken = cached
            cached
        }
        set(value) {
            cachedToken = value
            AppConfig.setUser3Active(value)
        }

    private var cachedPriority: Int? = null

    var priority: Int
        get() = cachedPriority ?: run {
            val cached = AppConfig.getUser3ActiveNorth2()
            cachedPriority = cached
            cached
        }
        set(value) {
            cachedPriority = value
            AppConfig.setUser3ActiveNorth(value)
        }

    private var cachedLabel: String? = null

    var label: String
        get() = cachedLabel ?: run {
            val cached = AppConfig.getUser3Goal2()
            cachedLabel = cached
            cached
        }
        set(value) {
            cachedLabel = value
            AppConfig.setUser3Goal(value)
        }

    private var cachedVibrateEnabled: Boolean? = null
    private var cachedJob: Job? = null

    var vibrateEnabled: Boolean
        get() = cachedVibrateEnabled ?: run {
            val cached = AppConfig.getHomeKeepAliveEnterIsShowState2()
            cachedVibrateEnabled = cached
            cached
        }
        set(value) {
            cachedVibrateEnabled = value
            AppConfig.setHomeKeepAliveEnterIsShowState(value)
        }

    /**
     * Resets all sixteen fields, including cachedJob, to null; persisted AppConfig values are left
     * as they are.
     */
    fun clearCache() {
        cachedSyncFlag = null
        cachedDelayMillis = null
        cachedIntervalMillis = null
        cachedNotifyEnabled = null
        cachedMuteEnabled = null
        cachedJob = null
        cachedVibrateEnabled = null
        cachedSoundEnabled = null
        cachedPushEnabled = null
        cachedLimit = null
        consentGiven = null
        cachedRetryCount = null
        cachedMaxCount = null
        cachedToken = null
        cachedPriority = null
        cachedLabel = null
    }
}
