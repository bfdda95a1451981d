/*
 * Tracks which major achievement goals have been reached. It keeps one in-memory flag per
 * AchievementGoal entry, indexed by ordinal, and reads and writes per-source timestamps through
 * Logger.bridge() under keys from buildReachTimeKey. updateStatusInfo, triggerReached and
 * markReachedWithNotify raise flags. checkIsNewReached looks for a flagged goal whose timestamp
 * for the given source is still unset, makes it the current reached index and can record its time.
 * All flag access goes through one coroutine Mutex, and the value-based progress overrides return
 * fixed zeros because reached state here is only flags.
 */
package app.achievement2

import android.content.Context
import android.util.Log
import achievement3.AchievementCore
import achievement3.ReachContent
import app.achievement.AchievementKeys
import app.achievement.Titles
import app.milestones.AchievementGoal
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.stats.Logger
import java.util.Locale

/**
 * The levels come from AchievementGoal.buildItems(). The flag array is sized by levelCount but
 * indexed by AchievementGoal ordinals, so the code relies on those two counts matching.
 */
class MajorNodesAchievementHelper(context: Context) : ReachContent(
    context,
    AchievementGoal.buildItems()
) {
    companion object {
        /**
         * Reads the timestamp stored under the test key for FirstReachStep. Any positive value
         * means reached, and the 0L default for a missing entry gives false. It needs no instance
         * and takes no lock.
         */
        suspend fun checkTestReached(): Boolean {
            // The key is built with AchievementKeys.buildKey, not the buildReachTimeKey that the
            // instance methods use.
            val key = AchievementKeys.buildKey("_sc_test", AchievementGoal.FirstReachStep.goal, 5)
            val timestamp1 = Logger.bridge().callFunction(
                key,
                0L
            ) as Long
            return timestamp1 > 0
        }
    }

    /**
     * Guards every read and write of reachedArray. Kotlin's Mutex is not reentrant, so a method
     * holding it must not call another locking method of this class; for that reason the
     * markReached calls run only after the lock is released.
     */
    private val mutex = Mutex()

    /**
     * Stays null until the first locked method runs. It is volatile so that getReachedArray sees
     * the latest reference without taking the lock.
     */
    @Volatile
    private var reachedArray: BooleanArray? = null


    /**
     * Called only while the mutex is held. A null array, or one whose size no longer equals
     * levelCount, is replaced by a fresh all-false array, which discards every flag set so far;
     * updateStatusInfo can restore them from the stored timestamps.
     */
    private fun ensureReachedArray() {
        if (reachedArray == null || reachedArray!!.size != levelCount) {
            reachedArray = BooleanArray(levelCount)
        }
    }

    /**
     * Hands out the live array, not a copy, without locking. Callers get null before any locked
     * method has run, and writes through it bypass the mutex.
     */
    fun getReachedArray(): BooleanArray? {
        return reachedArray
    }

    /**
     * No value drives progress for these goals, so this override and the ones like it return zero.
     */
    override suspend fun updateReachedIndex(source: String): Int {
        return 0
    }

    override suspend fun updateCachedValue(value: Double): Int {
        return 0
    }

    /**
     * createReachLabel and createShortLabel compare this goal value against the AchievementGoal
     * values, and queryReachTime builds its storage key from it.
     */
    override fun getLevelValue(index: Int): Int {
        return levels[index].value
    }

    /**
     * Maps the level's goal value to a string resource, and a value matching none of the four
     * goals gives an empty title. The second element of the pair is always empty.
     */
    override fun createReachLabel(
        context: Context, index: Int, isNotify: Boolean, currentLocale: Locale,
    ): Pair<String, String> {
        val value = levels[index].value
        val text = when (value) {
            AchievementGoal.FirstWalk.goal -> context.getString(Titles.firstWalkLabel)
            AchievementGoal.FirstReachStep.goal -> context.getString(Titles.firstReachStepLabel)
            AchievementGoal.NewRecord.goal -> context.getString(Titles.newRecordLabel)
            AchievementGoal.UnlockAllAchieve.goal -> context.getString(Titles.unlockAllAchieveLabel)
            else ->""
        }
        return Pair(text, "")
    }

    /**
     * The body text comes from the base class getLabel, not from the title mapping above.
     */
    override fun createReachText(context: Context, index: Int, isNotify: Boolean): String {
        return getLabel(context, index)
    }

    /**
     * Notifications use the same title as the reach label.
     */
    override fun createNotifyLabel(
        context: Context, index: Int, isNotify: Boolean, currentLocale: Locale,
    ): Pair<String, String> {
        return createReachLabel(context, index, isNotify, currentLocale)
    }

    /**
     * These goals have no value-to-label mapping, so both parts are empty.
     */
    override fun createLabelFor(context: Context, value: Float, currentLocale: Locale): Pair<String, String> {
        return Pair("","")
    }

    override fun getReachFraction(index: Int): Float {
        return 0f
    }

    override fun getNextReachFraction(index: Int): Float {
        return 0f
    }

    override suspend fun fetchNextReach(): Float {
        return 0f
    }

    /**
     * Same matching as createReachLabel, but using the short-label resources.
     */
    override fun createShortLabel(context: Context, index: Int, currentLocale: Locale): Pair<String, String> {
        val value = levels[index].value
        val text = when (value) {
            AchievementGoal.FirstWalk.goal -> context.getString(Titles.firstWalkShortLabel)
            AchievementGoal.FirstReachStep.goal -> context.getString(Titles.firstReachStepShortLabel)
            AchievementGoal.NewRecord.goal -> context.getString(Titles.newRecordShortLabel)
            AchievementGoal.UnlockAllAchieve.goal -> context.getString(Titles.unlockAllAchieveShortLabel)
            else ->""
        }
        return Pair(text, "")
    }

    override val logTag: String = "major nodes"

    override suspend fun findReachedIndex(value: Double): Int {
        return 0
    }

    /**
     * Picks a goal that is flagged but has no positive timestamp under this source's key, sets it
     * as the reached index and returns [found, 0L]. With recordTime, that goal's time is then
     * written, so the next call for the same source moves on. Example: NewRecord and FirstWalk are
     * flagged, NewRecord's time is stored and FirstWalk's is 0; NewRecord is passed over and
     * FirstWalk becomes the index.
     */
    override suspend fun checkIsNewReached(
        source: String,
        recordTime: Boolean,
        index: Int?
    ): Array<Any> {
        var reachSpValue = 0
        var checkIsNewReached = false
        var recordName = ""
        (if (AchievementCore.debug) Log.e("AchievementCore", "MajorNodesAchievementHelper lock wait ") else null)
        mutex.withLock {
            try {
                (if (AchievementCore.debug) Log.d(
                    "AchievementCore",
                    "MajorNodesAchievementHelper lock get "
                ) else null)
                // Everything below indexes this array directly by AchievementGoal ordinal.
                ensureReachedArray()
                val array = reachedArray!!

                // When an index is given, it only names the goal in the debug log, and the scan
                // considers FirstReachStep alone.
                if(index!=null) {
                    val entries = AchievementGoal.entries.toTypedArray()
                    val ndx = index
                    (if (AchievementCore.debug) Logger.bridge().recordEvent(
                        "MajorNodesAchievementHelper checkIsNewReached name: ${entries[ndx].name}, source=$source"
                    ) else null)
                    for(i in entries.indices){
                        val name = entries[i]
                        reachSpValue = name.goal
                        // Only a flagged FirstReachStep is examined. A stored time for this source
                        // means it was already reported, so the reached index is reset to -1
                        // instead.
                        if(array[i] && name == AchievementGoal.FirstReachStep) {
                            val key = buildReachTimeKey(source,reachSpValue)
                            val time = Logger.bridge().callFunction(
                                key,
                                0L
                            ) as Long
                            // A missing entry reads as the 0L default, so any non-positive value
                            // counts as not yet recorded for this source.
                            if (time <= 0) {
                                checkIsNewReached = true
                                this.index = i
                                setReachedIndex(i)
                                recordName = name.name
                                if (AchievementCore.debug) Logger.bridge().recordEvent(
                                    "MajorNodesAchievementHelper checkIsNewReached ${logTag}, ${recordName}, source=$source, checkIsNewReached: true , reachSpValue=$reachSpValue"
                                )
                                // Stopping here keeps reachSpValue at this goal's value for the
                                // markReached call after the lock.
                                break
                            }
                            this.index = -1
                            setReachedIndex(-1)
                        }
                    }
                }else{
                    //先找到 NewRecord
                    val newRecordNdx = AchievementGoal.NewRecord.ordinal
                    if (AchievementCore.debug) Logger.bridge().recordEvent(
                        "MajorNodesAchievementHelper checkIsNewReached reachedArray ${reachedArray?.asList()}"
                    )
                    if (AchievementCore.debug) Logger.bridge().recordEvent(
                        "MajorNodesAchievementHelper checkIsNewReached ${recordName} NewRecord, source=$source, checkIsNewReached: true , reachSpValue=$reachSpValue"
                    )
                    // A flagged, unrecorded NewRecord wins outright and skips the scan of the
                    // other goals. A NewRecord that is already recorded just falls through to the
                    // scan.
                    if(array[newRecordNdx]) {
                        reachSpValue = AchievementGoal.NewRecord.goal
                        val key = buildReachTimeKey(source,reachSpValue)
                        val time = Logger.bridge().callFunction(
                            key,
                            0L
                        ) as Long
                        if (time <= 0) {
                            checkIsNewReached = true
                            this.index = AchievementGoal.NewRecord.ordinal
                            setReachedIndex(AchievementGoal.NewRecord.ordinal)
                            if (AchievementCore.debug) Logger.bridge().recordEvent(
                                "MajorNodesAchievementHelper checkIsNewReached ${recordName} NewRecord, source=$source, checkIsNewReached: true , reachSpValue=$reachSpValue"
                            )
                        }
                    }
                    //其他Notify成就
                    if(!checkIsNewReached) {
                        // Scans the remaining goals in ordinal order, and the first flagged goal
                        // with no stored time wins.
                        val entries = AchievementGoal.entries.toTypedArray()
                        for (i in entries.indices) {
                            val name = entries[i]
                            if(name ==AchievementGoal.NewRecord)continue
                            reachSpValue = name.goal
                            if (array[i]) {
                                val key = buildReachTimeKey(source,reachSpValue)
                                val time = Logger.bridge().callFunction(
                                    key,
                                    0L
                                ) as Long
                                if (time <= 0) {
                                    checkIsNewReached = true
                                    this.index = i
                                    setReachedIndex(i)
                                    recordName = name.name
                                    if (AchievementCore.debug) Logger.bridge().recordEvent(
                                        "MajorNodesAchievementHelper checkIsNewReached ${logTag} ${recordName}, source=${source}, checkIsNewReached: true , reachSpValue=$reachSpValue"
                                    )
                                    break
                                }
                                // A flagged goal that is already recorded clears the index before
                                // the scan continues. If every flagged goal is recorded, the index
                                // ends at -1; if none is flagged, it is left as it was.
                                this.index = -1
                                setReachedIndex(-1)
                            }
                        }
                    }
                }
            } finally {
                (if (AchievementCore.debug) Log.d(
                    "AchievementCore",
                    "MajorNodesAchievementHelper lock release "
                ) else null)
            }
        }
        // Runs after the lock is released because markReached takes the same mutex. Since
        // isNameNewReached defaults to false, this write overwrites any earlier time for the
        // picked goal.
        if(checkIsNewReached && recordTime){
            if (AchievementCore.debug) Logger.bridge().recordEvent(
                "MajorNodesAchievementHelper checkIsNewReached result: ${logTag} $recordName, source=$source, 记录到本地时间戳, reachSpValue= $reachSpValue"
            )
            markReached(source,reachSpValue)
        }
        if (AchievementCore.debug) Logger.bridge().recordEvent(
            "MajorNodesAchievementHelper checkIsNewReached result: $checkIsNewReached"
        )
        // The second element is a fixed 0L.
        return arrayOf(checkIsNewReached, 0L)
    }

    override val currentDouble: Double
        get() = 0.0

    /**
     * Always reads the "_sc_notify" key, whatever source is passed, and accepts any Number stored
     * there.
     */
    override suspend fun queryReachTime(source: String, index: Int): Long {
        val key = buildReachTimeKey("_sc_notify",getLevelValue(index))
        return (Logger.bridge().callFunction(key,0L) as Number).toLong()
    }

    /**
     * Sets the flag for each goal whose "_sc_notify" timestamp is positive. Flags only move from
     * false to true here: a goal already flagged is not read again, and a timestamp that reads as
     * 0 never clears a flag. Always returns 0.
     */
    override suspend fun updateStatusInfo(): Int {
        (if (AchievementCore.debug) Log.e("AchievementCore", "MajorNodesAchievementHelper lock wait ") else null)
        mutex.withLock {
            try {
                (if (AchievementCore.debug) Log.d("AchievementCore", "MajorNodesAchievementHelper lock get ") else null)
                ensureReachedArray()
                AchievementGoal.entries.toTypedArray().forEachIndexed { i, it ->
                    val reachSpValue = it.goal
                    // Unflagged goals are the only ones checked, so the number of bridge reads
                    // shrinks as goals are reached.
                    if (!reachedArray!![i]) {

                        val key = buildReachTimeKey("_sc_notify",reachSpValue)
                        val dateMills = Logger.bridge().callFunction(
                            key,
                            0L
                        ) as Long
                        reachedArray!![i] = dateMills > 0
                        if (AchievementCore.debug) Logger.bridge()
                            .recordEvent("${logTag} ${it.name} updateStatusInfo: dateMills $dateMills, reachedArray[i]= ${reachedArray!![i]}")

                    } else {
                        if (AchievementCore.debug) Logger.bridge()
                            .recordEvent("${logTag} ${it.name} updateStatusInfo: already True")
                    }
                }
            } finally {
                (if (AchievementCore.debug) Log.d(
                    "AchievementCore",
                    "MajorNodesAchievementHelper lock release "
                ) else null)
            }
        }
        return 0
    }

    /**
     * An ordinal at or past the array size gives false rather than throwing.
     */
    suspend fun isReached(goal: AchievementGoal): Boolean {
        (if (AchievementCore.debug) Log.e("AchievementCore", "MajorNodesAchievementHelper lock wait ") else null)
        mutex.withLock {
            try {
                (if (AchievementCore.debug) Log.d("AchievementCore", "MajorNodesAchievementHelper lock get ") else null)
                ensureReachedArray()
                return if (goal.ordinal < reachedArray!!.size) reachedArray!![goal.ordinal] else false
            } finally {
                (if (AchievementCore.debug) Log.d(
                    "AchievementCore",
                    "MajorNodesAchievementHelper lock release "
                ) else null)
            }
        }
    }

    /**
     * Same lookup as isReached, but by raw index. An index at or past the array size gives false.
     */
    suspend fun isReachedIndex(index: Int): Boolean {
        (if (AchievementCore.debug) Log.e("AchievementCore", "MajorNodesAchievementHelper lock wait ") else null)
        mutex.withLock {
            try {
                (if (AchievementCore.debug) Log.d(
                    "AchievementCore",
                    "MajorNodesAchievementHelper lock get "
                ) else null)
                ensureReachedArray()
                return if (index < reachedArray!!.size) reachedArray!![index] else false
            } finally {
                (if (AchievementCore.debug) Log.d(
                    "AchievementCore",
                    "MajorNodesAchievementHelper lock release "
                ) else null)
            }
        }
    }

    /**
     * Stores the current time under this source's key and leaves the flag array alone. With
     * isNameNewReached false, it overwrites any earlier time.
     */
    suspend fun markReached(source: String, spValue: Int, isNameNewReached: Boolean = false) {
        (if (AchievementCore.debug) Log.e("AchievementCore", "MajorNodesAchievementHelper lock wait ") else null)
        mutex.withLock {
            try {
                (if (AchievementCore.debug) Log.d("AchievementCore", "MajorNodesAchievementHelper lock get ") else null)
                val key = buildReachTimeKey(source,spValue)
                if (!isNameNewReached) {
                    Logger.bridge().callFunctionAsync(key, System.currentTimeMillis())
                } else {
                    // The -1 default means only a positive stored value counts as already marked,
                    // so the first recorded time is kept.
                    val prev = Logger.bridge().callFunction(key, -1L) as Long
                    if (prev > 0L) {
                        if (AchievementCore.debug) Logger.bridge()
                            .recordEvent("${logTag} markReached, source=$source, already marked , reachSpValue=$spValue")
                        return
                    }
                    Logger.bridge().callFunctionAsync(key, System.currentTimeMillis())
                }
            } finally {
                (if (AchievementCore.debug) Log.d(
                    "AchievementCore",
                    "MajorNodesAchievementHelper lock release "
                ) else null)
            }
        }
    }

    /**
     * Flags the goal in memory, then records its time under both the "_sc_test" and "_sc_notify"
     * keys. Any time already stored under either key is kept because isNameNewReached is true.
     */
    suspend fun markReachedWithNotify(goal: AchievementGoal) {
        (if (AchievementCore.debug) Log.e("AchievementCore", "MajorNodesAchievementHelper lock wait ") else null)
        mutex.withLock {
            try {
                (if (AchievementCore.debug) Log.d("AchievementCore", "MajorNodesAchievementHelper lock get ") else null)
                ensureReachedArray()
                if(!reachedArray!![goal.ordinal]){
                    reachedArray!![goal.ordinal] = true
                }
            } finally {
                (if (AchievementCore.debug) Log.d(
                    "AchievementCore",
                    "MajorNodesAchievementHelper lock release "
                ) else null)
            }
        }
        // These calls sit outside the locked block because each markReached takes the mutex
        // itself.
        markReached("_sc_test",goal.goal,true)
        markReached("_sc_notify",goal.goal,true)
    }

    /**
     * The helper's type, which triggerReached passes to triggerCheckAchievementReach.
     */
    override val type: Int
        get() = 5
    /**
     * Flags the goal and returns whether it was unflagged before. Unlike markReachedWithNotify, it
     * stores no timestamp, so a later checkIsNewReached can still pick the goal up as new.
     */
    suspend fun triggerReached(goal: AchievementGoal):Boolean {
        var needTrigger = true
        (if (AchievementCore.debug) Log.e("AchievementCore", "MajorNodesAchievementHelper lock wait ") else null)
        mutex.withLock {
            try {
                (if (AchievementCore.debug) Log.d("AchievementCore", "MajorNodesAchievementHelper lock get ") else null)
                ensureReachedArray()
                if(!reachedArray!![goal.ordinal]){
                    reachedArray!![goal.ordinal] = true
                }else{
                    needTrigger = false
                }
            } finally {
                (if (AchievementCore.debug) Log.d(
                    "AchievementCore",
                    "MajorNodesAchievementHelper lock release "
                ) else null)
            }
        }
        if (AchievementCore.debug) Logger.bridge().recordEvent("${logTag} ${goal.name} triggerReached result $needTrigger")
        // The reach check fires only on the false-to-true change; a second call for the same goal
        // finds the flag set and skips it.
        if(needTrigger){
            Logger.bridge().triggerCheckAchievementReach(context,type)
        }
        return needTrigger
    }
    /**
     * Returns true only when every goal except UnlockAllAchieve is flagged. Each unflagged goal is
     * logged through the bridge whether or not debug is on.
     */
    override suspend fun isAtMaxLevel(): Boolean {
        var isReachMax = true
        (if (AchievementCore.debug) Log.e("AchievementCore", "MajorNodesAchievementHelper lock wait ") else null)
        mutex.withLock {
            try {
                (if (AchievementCore.debug) Log.d("AchievementCore", "MajorNodesAchievementHelper lock get ") else null)
                ensureReachedArray()
                val entries = AchievementGoal.entries.toTypedArray()
                for(i in entries.indices){
                    if(entries[i] == AchievementGoal.UnlockAllAchieve)continue
                    if(!reachedArray!![i]){
                        isReachMax = false
                        Logger.bridge().recordEvent("${logTag} isMaxLevel no reach achievement=${entries[i].name}")
                    }
                }
            } finally {
                (if (AchievementCore.debug) Log.d(
                    "AchievementCore",
                    "MajorNodesAchievementHelper lock release "
                ) else null)
            }
        }
        // The value starts true, so it stays true when there are no entries left to check.
        return isReachMax
    }
}
