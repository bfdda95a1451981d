/*
 * Tracks progress through an ordered list of goal levels and stores which level value was reached
 * and when. updateCachedValue records a progress value and derives reachedIndex through
 * findReachedIndex, which also reads the stored marker via updateReachedIndex, so the index never
 * drops below what was saved. Stored data lives under keys of the form "ach_k_" + type + source,
 * and reach timestamps add the level value and "_reach_ts"; reads go through act.callFunction and
 * writes through act.callFunctionAsync. Progress, remaining-amount and reach-time queries all read
 * reachedIndex and cachedValue, so they reflect only what the last updateCachedValue call set.
 * Subclasses supply type, logTag and getLevelValue.
 */
package app.achievement

import android.content.Context
import android.util.Log
import achievement3.AchievementCore
import app.act.ActProvider.Companion.act
import app.milestones.DistanceKmGoal
import app.milestones.DistanceMileGoal
import app.milestones.GoalItem

/**
 * 结构：
 * - reachedListIdx: 最高达成的索引（0-based）
 * - cachedValue: 当前实际进度值
 * - levels: goal list（childList）
 */
abstract class AchievementProgress(achieveCategoryListLocal: ArrayList<GoalItem>) {

    /**
     * Goal levels in the order findReachedIndex and getProgressToLevel treat as ascending by
     * value; indices into this list are what reachedIndex and levelIndex refer to.
     */
    protected val levels: ArrayList<GoalItem> = achieveCategoryListLocal

    abstract val type: Int

    /**
     * Maps the stored maximum level value back to an index and returns the larger of it and the
     * in-memory reachedIndex. Example: the stored value equals getLevelValue(2) and reachedIndex
     * is 1, so the result is 2. When both are -1 and type is 0, it stores level 0's value and a
     * timestamp and returns 0, so type 0 counts the first level as reached.
     */
    open suspend fun updateReachedIndex(source: String): Int {
        val saveMaxMarked = loadReachedIndex(source)
        // A stored -1, or a value that matches no level, gives -1 here.
        val saveIdx = indexOfLevelValue(saveMaxMarked)
        if (AchievementCore.debug)
            act.recordEvent("${logTag} ,type: ${type} ,maxLvlReached: savedValue=$saveMaxMarked, saveIdx=$saveIdx")
        val newIdx = maxOf(saveIdx, reachedIndex)
        if (newIdx == -1 && type == 0) {
            val levelValue=getLevelValue(0)
            val reachKey=buildReachTimeKey("_sc_notify",levelValue)
            val recordMills=System.currentTimeMillis()
            act.callFunctionAsync(buildKey("_sc_test"), levelValue)
            act.callFunctionAsync(reachKey,recordMills)
            return 0
        }else{
            return newIdx
        }
    }

    /**
     * Sets cachedValue, then the index. findReachedIndex still sees the old reachedIndex through
     * updateReachedIndex, so this path never lowers reachedIndex.
     */
    open suspend fun updateCachedValue(value: Double): Int {
        cachedValue = value
        reachedIndex = findReachedIndex(value)
        return reachedIndex
    }

    /**
     * 计算进度;
     * @param levelIndex if >= 0 use it; otherwise reachedIndex+1
     * @param normalizePerLevel 是否在相邻等级之间归一化百分比
     */
    fun getProgressToLevel(levelIndex: Int, normalizePerLevel: Boolean): Float {
        // A negative levelIndex means "the next level after the reached one"; with nothing reached
        // (-1) that is level 0.
        val target = when {
            levelIndex >= 0 -> levelIndex
            else -> (reachedIndex + 1).coerceAtLeast(0)
        }
        // -1.0f signals that no level exists beyond the last one.
        if (target > levelCount - 1) return -1.0f
        val requiredValue = levels[target].value.toDouble().convertValue()
        val reqLeft = requiredValue - cachedValue
        if (reqLeft <= 0) return 1.0f
        // Example with level values 10 and 20, cachedValue 15 and target 1: normalized gives
        // (15-10)/(20-10) = 0.5, while the plain branch gives 1 - 5/20 = 0.75.
        val progress: Float = when {
            normalizePerLevel && target != 0 -> {
                // 使用前一个 distance/阶段累计 作为 base
                val prevVal = levels[target - 1].value.toDouble().convertValue()
                val delta = cachedValue - prevVal
                if (cachedValue <= prevVal) return 0f
                else (delta / (requiredValue - prevVal)).toFloat()
            }

            else -> (1 - (reqLeft / requiredValue)).toFloat()
        }
        val normalizedProgress = if (progress < 0) 0f else progress
        if (AchievementCore.debug) {
            Log.d("AchievementCore", "${logTag} getProgressToLevel:levelReq= $requiredValue, cached= $cachedValue, left= $reqLeft, progress= $normalizedProgress")
        }
        return normalizedProgress
    }

    /**
     * Only the last level gets type-specific text. For type 4 the unit string depends on
     * act.hasAchievement(""), and every other level gets the generic reached text.
     */
    open fun getLevelDescription(context: Context, levelIndex: Int): String {
        val isMax = (levelIndex == levelCount - 1)
        return if (isMax) {
            when (type) {
                1 -> context.getString(R.string.cat_play_total)

                2 -> context.getString(R.string.cat_watch_total)

                3 -> context.getString(R.string.cat_read_total)

                4 -> {
                    context.getString(
                        R.string.complete_distance_achievement,
                        context.getString(if(act.hasAchievement("")) R.string.distance_unit_km else R.string.distance_unit_mile)
                    )
                }

                else -> context.getString(R.string.mark_reached_at)
            }
        } else {
            context.getString(R.string.mark_reached_at)
        }
    }


    /**
     * Returns [Boolean, Long]: whether the level at reachedIndex is newer than the value stored
     * under source, plus the timestamp recorded for it, or 0. An out-of-range reachedIndex gives
     * [false, 0L]. With update false nothing is written, so repeated calls keep reporting true.
     */
    open suspend fun checkIsNewReached(
        source: String,
        update: Boolean,
        cloudIntSave: Int? = null
    ): Array<Any> {
        if (AchievementCore.debug) {
            AchievementCore.logDebug("checkIsNewReached: reachedListIdx=$reachedIndex, ${logTag}")
        }
        val maxReachedIdx = levelCount
        if (reachedIndex < 0 || reachedIndex >= maxReachedIdx) return arrayOf(false, 0L)
        var isNewReached = false
        var recordMills = 0L
        val sourceKey = buildKey(source)
        // The cast assumes act.callFunction returns a number for this key, with -1 passed when
        // nothing is stored.
        val saved = (act.callFunction(sourceKey, -1) as Number).toInt()
        val reachSpValue = getLevelValue(reachedIndex)
        if (saved < reachSpValue) {
            if (update) {
                act.callFunctionAsync(sourceKey, reachSpValue)
                isNewReached = true
                // Only "_sc_notify" sources record a reach timestamp; other sources store just the
                // level value.
                if (sourceKey.endsWith("_sc_notify")) {
                    recordMills = System.currentTimeMillis()
                    if (AchievementCore.debug) {
                        AchievementCore.logError("checkIsNewReached notify ,recordMills=$recordMills")
                    }
                    val reachKey = buildReachTimeKey(source,reachSpValue)
                    act.callFunctionAsync(reachKey,recordMills)
                }
            } else {
                isNewReached = true
            }
        }
        if (AchievementCore.debug) {
            Log.i("AchievementCore", "${logTag} checkIsNewReached: sourceKey=$sourceKey, reachedListIdx= $reachedIndex, saved= $saved, reachSpValue= $reachSpValue, update= $update, result= $isNewReached")
        }
        return arrayOf(isNewReached, recordMills)
    }

    /** 公共方法：根据值查找应该达成的索引 */
    open suspend fun findReachedIndex(value: Double): Int {
        var idx = levelCount - 1
        for (i in levelCount - 1 downTo 0) {
            val levelValue = levels[i].value.toDouble().convertValue()
            if (value < levelValue) {
                idx = i - 1
            } else break
        }
        // This call can write for type 0, as described on updateReachedIndex.
        val saveMaxReachedIndex = updateReachedIndex("_sc_notify")
        return maxOf(idx, saveMaxReachedIndex)
    }

    /**
     * Stores a reach timestamp for a level only when none is stored yet (stored value ≤ 0). A
     * non-positive recordMills is replaced by the current time minus 2 ms. It returns true for any
     * in-range level, whether or not it wrote.
     */
    suspend fun markPreviousReached(selectedLevel: Int, recordMills: Long): Boolean {
        if (selectedLevel < 0 || selectedLevel >= levelCount) return false
        val reachSpValue = getLevelValue(selectedLevel)
        val reachKey = buildReachTimeKey("_sc_notify",reachSpValue)
        val saveValue = act.callFunction(reachKey, -1L)
        var resultMills=recordMills
        if ((saveValue as Number).toLong() <= 0L) {
            if(resultMills<=0L) {
                resultMills = System.currentTimeMillis() - 2L
            }
            if(AchievementCore.debug) {
                act.recordEvent("${logTag} checkMarkPreviousReached: selectedLevel= $selectedLevel, reachSpValue= $reachSpValue,recordMills=$resultMills")
            }
            act.callFunctionAsync(reachKey, resultMills)
        }
        return true
    }

    /* ---------------- helper ---------------- */

    fun getLevels(): List<GoalItem> = levels

    protected fun setReachedIndex(newVal: Int) {
        reachedIndex = newVal
    }

    protected fun getReachedIndex(): Int {
        return reachedIndex
    }

    /**
     * Compares the in-memory reachedIndex, while isMaxLevel compares the index it is given.
     */
    open suspend fun isAtMaxLevel(): Boolean {
        return reachedIndex == (levelCount - 1)
    }


    abstract val logTag: String
    abstract fun getLevelValue(idx: Int): Int

    /** 把当前实现的 maxIdx 转成 childList 的索引（0-based），找不到返回 -1 */
    protected fun indexOfLevelValue(value: Int): Int {
        if (value < 0) return value
        for (i in 0 until levelCount) {
            if (getLevelValue(i) == value) return i
        }
        return -1
    }

    /**
     * 读取已保存的最高达成值，不超过最后一级的值
     */
    suspend fun loadReachedIndex(source: String): Int {
        val saveKey = buildKey(source)
        val maxReachedValue = (act.callFunction(saveKey, -1) as Number).toInt()
        return if (maxReachedValue > lastLevelValue) lastLevelValue else maxReachedValue
    }

    /**
     * Only raises the stored value. If the stored value is equal or higher, it returns false and
     * writes no timestamp.
     */
    suspend fun markLevelReached(source: String, levelIndex: Int): Boolean {
        val saveKey = buildKey(source)
        val maxValue = (act.callFunction(saveKey, -1) as Number).toInt()
        val newMaxValue = getLevelValue(levelIndex)
        if (maxValue >= newMaxValue) return false
        act.callFunctionAsync(saveKey, newMaxValue)
        val reachKey = buildReachTimeKey(source,newMaxValue)
        act.callFunctionAsync(reachKey,System.currentTimeMillis())
        return true
    }

    /**
     * Example: type 4 with source "_sc_notify" gives "ach_k_4_sc_notify".
     */
    fun buildKey(source: String): String {
        return "ach_k_${type}$source"
    }
    /**
     * If idx is the reached index, its timestamp is read. If nothing is reached, the result is 0.
     * For any other idx, only levels whose value is at most the reached level's value are looked
     * up; higher levels give 0.
     */
    open suspend fun queryReachTime(source:String,idx: Int): Long {
        var result:Long
        if (idx == reachedIndex) {
            val valReach=getLevelValue(reachedIndex)
            result =  (act.callFunction(buildReachTimeKey(source,valReach),0L) as Number).toLong()
        }else if (reachedIndex == -1) {
            result= 0L
        } else {
            val reachLevelValue = getLevelValue(reachedIndex)
            val currLevelValue = getLevelValue(idx)
            if (idx < 0 || idx >= levels.size) return 0L
            result= if (currLevelValue <= reachLevelValue) {
                (act.callFunction(buildReachTimeKey(source,currLevelValue),0L) as Number).toLong()
            } else {
                0L
            }
        }
        return result
    }

    suspend fun getReachTime(source:String): Long {
        if(AchievementCore.debug){
            AchievementCore.logError("getReachTime: reachedListIdx=$reachedIndex, ${logTag}")
        }
        return queryReachTime(source,reachedIndex)
    }

    /**
     * Example: type 4, source "_sc_notify" and level value 10 give "ach_k_4_sc_notify10_reach_ts".
     */
    fun buildReachTimeKey(source: String,levelValue: Int):String{
        return "${buildKey(source)}${levelValue}_reach_ts"
    }

    val levelCount: Int
        get() = levels.size

    private val lastLevelValue: Int
        get() {
            return getLevelValue(levelCount - 1)
        }

    /* ---------------- state ---------------- */
    private var reachedIndex = -1 // -1 = none reached
    private var cachedValue: Double = 0.0

    //          剩余
    fun getRemainingValue(levelIndex: Int): Double {
        val maxReachedIdx = levels.size
        val current = cachedValue
        var target = levelIndex
        when {
            target < 0 -> target =0
            target>=maxReachedIdx -> target = maxReachedIdx - 1
        }

        return  if (target <= reachedIndex) {
            0.0
        }else {
            val remaining = levels[target].value.toDouble().convertValue() - current
            if (remaining < 0f) 0.0
            else remaining
        }
    }



    /**
     * 距离下一等级所需数量
     *
     */
    fun getRequiredToLevel(context: Context,levelIndex: Int): Double {
        // A negative levelIndex means the next level after reachedIndex, and the result is clamped
        // to the last level. For type 4, when act.hasAchievement("") is false, the level's label
        // is parsed instead of its value, so a non-numeric label throws NumberFormatException.
        var target = levelIndex
        if (target < 0) {
            target = reachedIndex + 1
        }
        val maxReachedIdx = levels.size - 1
        if (target > maxReachedIdx) {
            target = maxReachedIdx
        }
        val isMetric = act.hasAchievement("")
        val levelReq = if (type == 4) {
           if(!isMetric) levels[target].label.toDouble() else levels[target].value.toDouble()
        }else {
            levels[target].value.toDouble()
        }
        var left= levelReq - cachedValue
        if (left < 0) left = 0.0
        if (AchievementCore.debug) {
            act.recordEvent("${logTag} , getRequiredToLevel:isMetric: $isMetric ,type: ${type} ,level: $target ,levelReq: $levelReq ,cached: $cachedValue ,left: $left")
        }
        return left
    }

    fun isMaxLevel(levelIndex: Int): Boolean {
        return levelIndex >= levelCount - 1
    }

    /**
     * For type 4, when act.hasAchievement("") is false, finds the DistanceKmGoal entry whose goal
     * equals this value and returns the DistanceMileGoal amount at the same position. If several
     * entries match, the last one wins. No match, or a position past the mile list, gives 0.0, and
     * position 1 with amount 10 has a fixed override.
     */
    private fun Double.convertValue(): Double{
        if (type == 4&& !act.hasAchievement("")) {
            val kmGoal = DistanceKmGoal.entries.toTypedArray()
            val mileGoal = DistanceMileGoal.entries.toTypedArray()
            var kmIndex = -1
            for (i in kmGoal.indices) {
                if (kmGoal[i].goal.toDouble() == this) {
                    kmIndex = i
                }
            }
            if (kmIndex >= 0 && kmIndex < mileGoal.size) {
                val mile = mileGoal[kmIndex].amount
                if (kmIndex == 1 && mile == 10) {
                    return 5.5
                }
                return mile.toDouble()
            }else{
                return 0.0
            }
        }
        return this
    }

    /**
     * Static forms of buildKey and buildReachTimeKey, so keys can be built without an instance;
     * for the same type they produce identical strings.
     */
    companion object {
        private const val KEY_PREFIX: String = "ach_k_"
        private const val REACH_TIME_SUFFIX: String = "_reach_ts"

        fun reachTimeKeyFor(source: String,levelValue: Int,type: Int):String{
            return "${keyFor(source,type)}${levelValue}${REACH_TIME_SUFFIX}"
        }

        fun keyFor(source: String, type: Int): String {
            return "$KEY_PREFIX${type}$source"
        }
    }
}
