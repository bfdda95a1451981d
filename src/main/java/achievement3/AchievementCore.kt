/*
 * Derives achievement state for display from the list returned by ReachContent.loadInstances, and
 * from values read and written through Logger.bridge by key. Most methods skip
 * LevelAchievementCard entries and handle MajorNodesAchievementHelper apart from the other cards,
 * using its reached flags or per-goal reach times instead of a single notify level. Results
 * include whether everything is unlocked, whether a red dot is due, which type to show, an ordered
 * list of new reaches, up to three recent entries, and the card to feature. Formatting helpers
 * turn numbers into locale-aware text, and the debug flag gates the Android Log output.
 */
package achievement3

import app.achievement.Titles
import app.achievement2.LevelAchievementCard
import app.achievement2.MajorNodesAchievementHelper
import android.content.Context
import android.util.Log
import app.milestones.AchievementGoal
import app.achievement.AchievementKeys
import app.stats.Logger
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Locale

object AchievementCore {

    /**
     * Enables logDebug, logError and the result log in getMaxProgress; from outside it can only be
     * changed through setDebug.
     */
    var debug = false
        private set


    /**
     * One row from getRecentAchievements: reachTime is the stored reach time, or 0 for unreached
     * filler rows; index holds the value from getValueAt, not the level position; type is the
     * instance's type.
     */
    class RecentAchievement {
        var reachTime: Long = 0
        var text: CharSequence? = null
        var type: Int = 0
        var index = 0
    }

    /**
     * True only when every instance other than level cards and the milestone helper is at its max
     * level, and the instance at position 5 is too. Each card adds 1 when at max and subtracts 1
     * otherwise, so the sum equals the count only if none is unfinished: three cards with one
     * unfinished give a sum of 1 against a count of 3, so the result is false.
     */
    suspend fun checkIsAllUnlocked(ctx: Context): Boolean {
        var allCount = 0
        var allReachedCount = 0
        val instances = ReachContent.loadInstances(ctx)
        instances.forEach {
            if (it !is LevelAchievementCard && it !is MajorNodesAchievementHelper) {
                allReachedCount += if (it.isAtMaxLevel()) 1 else -1
                allCount++
            }
        }
        logDebug("checkIsAllUnlocked: allReachedCount= $allReachedCount")

        //选择和成就卡片的数量符合，需要进一步判断里程碑成就是否都达成
        if (allReachedCount != allCount) {
            return false
        }
        // Reads by position, so the loaded list must hold at least six entries; this check comes
        // last because the loop above excludes the milestone helper.
        val majorNodesHelper = instances[5]
        val unReachedCount = majorNodesHelper.isAtMaxLevel()
        logDebug("checkIsAllUnlocked: 再检查major nodes是否都完成了= $unReachedCount")
        return unReachedCount
    }


    suspend fun checkRedDot(
        ctx: Context,
    ): Boolean {
        return checkRecentRedDot(ctx, false)
    }

    /**
     * Counts every reached level known now and compares it with the count stored under
     * AchievementKeys.lastKey(). Example: stored 4 and now 6 gives true, and when updateRecent is
     * set 6 is saved, so later calls return false until more is reached. The stored count is
     * written only when it grows.
     */
    suspend fun checkRecentRedDot(ctx: Context, updateRecent: Boolean): Boolean {
        var achievementCount = 0
        ReachContent.loadInstances(ctx).forEach {
            if (it is MajorNodesAchievementHelper) {
                //里程碑成就,逐个单独比较
                if (it.getReachedArray() == null) {
                    it.updateStatusInfo()
                }
                val reachedArray = it.getReachedArray()!!
                reachedArray.forEach { oneReached ->
                    if (oneReached) achievementCount++
                }
            } else if (it !is LevelAchievementCard) {
                // Treated as a level index, so 2 counts as three reached levels; a negative value
                // adds nothing.
                val index = it.getNotifyValue()
                if (index >= 0) {
                    achievementCount += index + 1
                }
            }
        }
        // Uses 0 as the default; the returned value must be a Number or the cast throws.
        val lastSpValue =
            (Logger.bridge.callFunction(
                AchievementKeys.lastKey(),
                0,
            ) as Number).toInt()
        if (debug) {
            logError("checkRecentRedDot recordCount=$lastSpValue, nowCount=$achievementCount")
        }
        val reTestResult = lastSpValue < achievementCount
        if (reTestResult && updateRecent) {
            Logger.bridge.callFunctionAsync(
                AchievementKeys.lastKey(),
                achievementCount,
            )
        }
        return reTestResult
    }

    /**
     * Gathers the storage keys the instances use: test and notify keys per instance except type 5,
     * a notify reach-time key for each level value, for type 5 also a test reach-time key per
     * level, and finally the red-dot count key. Keys are added in list order and are not
     * deduplicated.
     */
    suspend fun collectSpKeys(context: Context): ArrayList<String> {
        val spKeys = ArrayList<String>()
        ReachContent.loadInstances(context).forEach {
            if (it.type != 5) {
                spKeys.add(it.buildKey("_sc_test"))
                spKeys.add(it.buildKey("_sc_notify"))
            }

            val count = it.levelCount
            for (i in 0 until count) {
                val spValue = it.getLevelValue(i)
                spKeys.add(it.buildReachTimeKey("_sc_notify", spValue))
                if (it.type == 5) {
                    spKeys.add(it.buildReachTimeKey("_sc_test", spValue))
                }
            }
        }
        spKeys.add(AchievementKeys.lastKey())
        return spKeys
    }

    /**
     * If achieveType is outside the list's index range, each instance is asked in turn, and the
     * type of the first that reports a new reach is returned; later instances are not queried.
     * Otherwise only the instance at that position is asked, and the position itself is returned.
     * -1 means nothing to show, and element 0 of each result must be a Boolean.
     */
    suspend fun findToShowAchieveType(context: Context, achieveType: Int, typeIndex: Int? = null): Int {
        val instances = ReachContent.loadInstances(context)
        var immediateType = -1
        if (achieveType < 0 || achieveType >= instances.size) {
            for (i in instances) {
                val results = i.checkUpdateIsNewReached("_sc_test", typeIndex)
                if (results[0] as Boolean) {
                    immediateType = i.type
                    break
                }
            }
        } else {
            val results =
                instances[achieveType].checkUpdateIsNewReached(
                    "_sc_test",
                    typeIndex,
                )
            if (results[0] as Boolean) {
                immediateType = achieveType
            }
        }
        logDebug("findToShowAchieveType: testType= $immediateType")
        return immediateType
    }

    /**
     * Keeps instances that support the test key and have a positive notify reach time, in load
     * order. It then moves the NewRecord milestone entry to the front and the UnlockAllAchieve
     * entry to the end.
     */
    suspend fun getNewReachedAchievements(
        ctx: Context,
    ): ArrayList<ReachContent> {
        val list = ReachContent.loadInstances(ctx)
        val helperList = ArrayList<ReachContent>()
        list.forEach {
            if (it.checkSupported("_sc_test")) {
                val time = it.getReachTime("_sc_notify")
                logDebug("${it.logTag}, getNewReachedAchievementHelperList type= ${it.type}, id=${it.index}, size= ${helperList.size}, time= $time")
                if (time > 0) {
                    helperList.add(it)
                }
            }
        }

        if (helperList.size > 0) {
            var mainIndex = -1
            var unLockIndex = -1
            // The loop stops once both NewRecord and UnlockAllAchieve have been found, so both
            // are moved on this call when present.
            for ((index, reachContent) in helperList.withIndex()) {
                if (reachContent.type == 5 && reachContent.index == AchievementGoal.NewRecord.ordinal) {
                    mainIndex = index
                    if (unLockIndex >= 0) break
                }
                if (reachContent.type == 5 && reachContent.index == AchievementGoal.UnlockAllAchieve.ordinal) {
                    unLockIndex = index
                    if (mainIndex >= 0) break
                }
            }
            if (mainIndex >= 0 && mainIndex < helperList.size) {
                val tmpReachHelper = helperList.removeAt(mainIndex)
                helperList.add(0, tmpReachHelper)
                // Moving the entry at mainIndex to position 0 shifts every earlier element one
                // place right. Example: [A, U, B, N] gives mainIndex 3 and unLockIndex 1; after
                // the move the list is [N, A, U, B], U sits at 2, and moving it to the end yields
                // [N, A, B, U].
                if (unLockIndex in 0 until mainIndex) unLockIndex++
            }
            if (unLockIndex >= 0 && unLockIndex < helperList.size) {
                //全部成就达成的放到最后
                val tmpReachHelper = helperList.removeAt(unLockIndex)
                helperList.add(tmpReachHelper)
            }
        }

        return helperList
    }

    /**
     * Returns at most three rows: reached ones newest first, followed by not-yet-reached levels
     * when fewer than three are reached. Any exception during sorting or padding yields an empty
     * list.
     */
    suspend fun getRecentAchievements(ctx: Context): List<RecentAchievement> {
        /*评估规则：按照每一个卡片, level已经达成的成就个数来用时间前后顺序来排序
        获取已经达成的成就：
        加载管理list,
        循环每一个data，获取已经达成的成就和达成的时间
         */
        val list = ReachContent.loadInstances(ctx)
        val reachedList = ArrayList<RecentAchievement>()

        list.forEach {
            if (it is LevelAchievementCard) {
                //跳过
            } else if (it is MajorNodesAchievementHelper) {
                // Each AchievementGoal entry is looked up by its goal value, and its position in
                // entries is passed to getValueAt and getLabel.
                val nodes = AchievementGoal.entries.toTypedArray()
                for ((index, su) in nodes.withIndex()) {
                    val goal = su.goal
                    val reachTime = (Logger.bridge.callFunction(
                        it.buildReachTimeKey("_sc_notify", goal),
                        0L,
                    ) as Number).toLong()
                    if (reachTime > 0) {
                        //已经达成
                        val recentAchievement = RecentAchievement()
                        recentAchievement.reachTime = reachTime
                        recentAchievement.type = it.type
                        recentAchievement.index = it.getValueAt(index)
                        recentAchievement.text = it.getLabel(ctx, index)
                        reachedList.add(recentAchievement)
                        logDebug("getRecentAchievements 已达成的 ${su.name}, reachTime= $reachTime, reachSpValue=$goal")
                    }
                }
            } else {
                //一个一个的找
                var index = it.getNotifyValue()
                val count = it.levelCount
                // Walks down from the notify index and stops at the first level without a stored
                // reach time, so only an unbroken run of reached levels ending there is collected.
                // A negative notify value skips the loop.
                while (index <= count - 1 && index >= 0) {
                    val reachTime = it.queryReachTime("_sc_notify", index)
                    if (reachTime > 0) {
                        logDebug("getRecentAchievements 已达成的 ${it.logTag},idx= $index, reachTime= $reachTime")
                        val recentAchievement = RecentAchievement()
                        recentAchievement.reachTime = reachTime
                        recentAchievement.type = it.type
                        recentAchievement.index = it.getValueAt(index)
                        recentAchievement.text = it.getLabel(ctx, index)
                        reachedList.add(recentAchievement)
                        index--
                    } else {
                        break
                    }
                }
            }
        }
        try {
            //已经达成的成就不够3个时，用未达成的来补足
            return if (reachedList.size < 3) {
                //排序
                reachedList.sortWith { o1: RecentAchievement, o2: RecentAchievement ->
                    compareDescending(
                        o1,
                        o2,
                    )
                }

                // Filler rows come from levels above each instance's notify index, in load order,
                // with reachTime 0, until three exist. The reached rows were sorted before the
                // fillers were appended, so fillers always follow them.
                val unReachedList = ArrayList<RecentAchievement>()
                for (it in list) {
                    if (it is LevelAchievementCard || it is MajorNodesAchievementHelper) {
                        //跳过
                    } else {
                        var index = it.getNotifyValue() + 1
                        val count = it.levelCount
                        while (index <= count - 1 && index >= 0) {
                            val recentAchievement = RecentAchievement()
                            recentAchievement.reachTime = 0
                            recentAchievement.type = it.type
                            recentAchievement.index = it.getValueAt(index)
                            recentAchievement.text = it.getLabel(ctx, index)
                            unReachedList.add(recentAchievement)
                            index++
                            if (unReachedList.size >= 3) {
                                break
                            }
                        }
                    }
                    if (unReachedList.size >= 3) {
                        break
                    }
                }

                reachedList.addAll(unReachedList)
                logDebug("getRecentAchievements <3  ${reachedList.size} unReachedList.size ${unReachedList.size}")
                // The reached and unreached lists together may still hold fewer than three
                // entries. In that case all of them are returned.
                reachedList.subList(0, minOf(3, reachedList.size))
            } else {
                logDebug("getRecentAchievements >=3  ${reachedList.size}")
                // With three or more reached rows, topThree sorts them newest first and keeps the
                // first three.
                topThree(reachedList)
            }
        } catch (e: Exception) {
            logDebug("getRecentAchievements Exception $e")
            return emptyList()
        }
    }

    /**
     * True when the instance at position 5 is the milestone helper and a positive reach time is
     * stored for the FirstWalk goal; any other instance there gives false.
     */
    suspend fun hasFirstWalk(
        context: Context,
    ): Boolean {
        val instance = ReachContent.getInstanceAt(context, 5)
        if (instance is MajorNodesAchievementHelper) {
            val reachTime = (Logger.bridge.callFunction(
                instance.buildReachTimeKey(
                    "_sc_notify", AchievementGoal.FirstWalk.goal,
                ),
                0L,
            ) as Number).toLong()
            return reachTime > 0
        }
        return false
    }

    /**
     * Ignoring level cards and the milestone helper, a fetchNextReach of -1 marks a finished
     * instance, and among the rest the highest positive value wins, with ties going to the earlier
     * entry. If all are finished, the milestone helper wins when at max, otherwise the instance
     * whose last level was reached most recently. If none has positive progress, the first with a
     * non-negative value is taken.
     */
    suspend fun getMaxProgress(
        context: Context,
    ): ReachContent? {
        val list = ReachContent.loadInstances(context)
        var progressHelper: ReachContent? = null
        // Stays true when no eligible instance exists, which routes the call into the all-finished
        // branch.
        var isFinish = true
        for (item in list) {
            if (item is LevelAchievementCard) {
                continue
            }
            if (item is MajorNodesAchievementHelper) {
                continue
            }
            val nowProgress = item.fetchNextReach()
            if (nowProgress == -1f) {
                logDebug(item.logTag + " getMaxProgressHelper:此类型全达成了，进行下个类型判断")
                continue
            }
            isFinish = false
            logDebug(item.logTag + " getMaxProgressHelper:oneHelper= ${item.type}, nowProgress= $nowProgress")
            // The current best is re-read through fetchNextReach on each comparison rather than
            // cached.
            if (nowProgress > 0 && (progressHelper == null || nowProgress > progressHelper.fetchNextReach())) {
                progressHelper = item
            }
        }
        if (isFinish) {
            //里程碑成就解锁最高权限
            val majorNodesHelper = ReachContent.getInstanceAt(context, 5)
            if (majorNodesHelper is MajorNodesAchievementHelper && majorNodesHelper.isAtMaxLevel()) {
                progressHelper = majorNodesHelper
            } else {
                var finalReachTime: Long = 0
                list.forEach {
                    if (it is LevelAchievementCard) {
                        //跳过
                    } else if (it.type == 5) {
                        //跳过
                    } else {
                        val lastSpValue = it.getLevelValue(it.levelCount - 1)
                        val reachTime =
                            (Logger.bridge.callFunction(
                                it.buildReachTimeKey(
                                    "_sc_notify",
                                    lastSpValue,
                                ),
                                0L,
                            ) as Number).toLong()
                        // Starting from 0 with <= means the first eligible entry is chosen even
                        // when no time is stored, and a later equal time replaces it. Example:
                        // times 0, 500, 500 select the third entry. This loop skips by type == 5
                        // rather than by class.
                        if (finalReachTime <= reachTime) {
                            finalReachTime = reachTime
                            progressHelper = it
                        }
                    }
                }
            }
        } else if (progressHelper == null) {
            //进度都为0，完全没参与
            for (it in list) {
                if (it is LevelAchievementCard || it is MajorNodesAchievementHelper) {
                    //跳过
                } else {
                    val next = it.fetchNextReach()
                    if (next >= 0f) {
                        progressHelper = it
                        break
                    }
                }
            }
            // Reached only if no unfinished instance had a non-negative value; it falls back to
            // choosing by the latest final reach time.
            if (progressHelper == null) {
                var finalReachTime: Long = 0
                list.forEach {
                    //按照达成时间选
                    if (it is LevelAchievementCard || it is MajorNodesAchievementHelper) {
                        //跳过
                    } else {
                        val lastSpValue = it.getLevelValue(it.levelCount - 1)
                        val reachTime =
                            (Logger.bridge.callFunction(
                                it.buildReachTimeKey(
                                    "_sc_notify",
                                    lastSpValue,
                                ),
                                0L,
                            ) as Number).toLong()
                        if (finalReachTime <= reachTime) {
                            finalReachTime = reachTime
                            progressHelper = it
                        }
                    }
                }
            }
        }

        if (debug) {
            progressHelper?.let {
                Log.e("AchievementCore", "${it.logTag} getMaxProgressHelper:ret= ${it.type}, getNextTotalProgress= ${it.fetchNextReach()}")
            }
        }

        return progressHelper
    }

    /**
     * Reads the Boolean under AchievementKeys.firstKey() with false as the default; setFlag stores
     * true there, and nothing here sets it back.
     */
    suspend fun readFlag(context: Context): Boolean = Logger.bridge.callFunction(
        AchievementKeys.firstKey(),
        false,
    ) as Boolean

    suspend fun setFlag(context: Context) {
        Logger.bridge.callFunctionAsync(
            AchievementKeys.firstKey(),
            true,
        )
    }

    /**
     * Writes only while debug is on; logError does the same at error level.
     */
    fun logDebug(log: String) {
        if (debug) {
            Log.d("AchievementCore", log)
        }
    }

    fun logError(log: String) {
        if (debug) {
            Log.e("AchievementCore", log)
        }
    }

    /**
     * Sorts the list in place, newest first. Lists with fewer than three rows come back as the
     * same sorted object; longer ones come back as a new list of the first three.
     */
    private fun topThree(list: ArrayList<RecentAchievement>): List<RecentAchievement> {
        if (list.size == 0) {
            return list
        }
        //排序，按达成时间从大到小
        list.sortWith { o1: RecentAchievement, o2: RecentAchievement ->
            compareAscending(
                o1,
                o2,
            )
        }
        if (list.size < 3) {
            return list
        }
        val topThree = ArrayList<RecentAchievement>()
        for (i in 0..2) {
            if (i >= list.size) {
                break
            }
            topThree.add(list[i])
        }
        return topThree
    }

    /**
     * Puts the larger reachTime first, the same order that compareDescending gives.
     */
    private fun compareAscending(o1: RecentAchievement, o2: RecentAchievement): Int {
        // 对reachTime字段进行降序排序
        return o2.reachTime.compareTo(o1.reachTime)
    }

    private fun compareDescending(o1: RecentAchievement, o2: RecentAchievement): Int {
        // 对reachTime字段进行降序排序
        return java.lang.Long.compare(o2.reachTime, o1.reachTime)
    }

    /**
     * Maps type numbers 1 to 5 to their title strings and any other value to an empty string. For
     * type 4, a Boolean from Logger.bridge.hasAchievement chooses which name is inserted into the
     * assets title.
     */
    fun getAchieveTypeText(context: Context, achieveType: Int): String {
        when (achieveType) {
            4 -> {
                val boxStatus = Logger.bridge.hasAchievement("")
                return context.getString(
                    Titles.assetsTitle,
                    context.getString(
                        if (boxStatus) Titles.assetsNameEnabled else Titles.assetsNameDefault,
                    ),
                )
            }

            1 -> {
                return context.getString(Titles.distanceTitle)
            }

            2 -> {
                return context.getString(Titles.treasureTitle)
            }

            3 -> {
                return context.getString(Titles.cardTitle)
            }

            5 -> {
                return context.getString(Titles.majorNodesTitle)
            }

            else -> {
                return ""
            }
        }
    }

    /**
     * Rounds half up to one decimal place, then raises positive values under 1000 that round to
     * zero to 0.1, so a small amount never shows as 0. Example: 0.04 becomes 0.0, then 0.1; 2.46
     * becomes 2.5. When NumberUtils.isNumeric accepts the rounded text, only the integer part is
     * formatted. NaN or infinity makes the BigDecimal constructor throw, which returns an empty
     * string.
     */
    fun formatFloat(value: Float, currentLocale: Locale): String {
        try {
            var decimal = BigDecimal(value.toDouble()).setScale(1, RoundingMode.HALF_UP).toFloat()
            if (value < 1000 && decimal == 0f && value > 0) {
                decimal = 0.1f
            }
            val intValue = if (NumberUtils.isNumeric(decimal.toString())) {
                decimal.toInt()
            } else {
                decimal
            }
            return formatNumber(intValue, currentLocale)
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * Counts below 1000, negatives included, come back unformatted. Larger counts are divided by
     * 1000, rounded half up to a whole number, formatted for the locale and suffixed with k.
     * Example: 1499 gives 1k, 1500 gives 2k, and 1234567 gives 1,235k in an English locale.
     */
    fun formatCount(count: Int, currentLocale: Locale): String {
        if (count < 1000) {
            return "$count"
        }
        val millions = BigDecimal((count * 1f / 1000).toDouble()).setScale(0, RoundingMode.HALF_UP).toInt()
        return "${formatNumber(millions, currentLocale)}k"
    }

    /**
     * Uses NumberFormat.getNumberInstance, so 12345 prints as 12,345 in an English locale. The
     * language check lowercases with Locale.ROOT, so it does not depend on the default locale. On
     * any exception the value's own toString is returned.
     */
    fun formatNumber(value: Number, locale: Locale): String {
        try {
            // 阿拉伯语环境下使用英文数字格式
            val targetLocale =
                if (locale.language.lowercase(Locale.ROOT) == "ar") {
                    Locale.ENGLISH
                } else {
                    locale
                }
            return NumberFormat.getNumberInstance(targetLocale).format(value)
        } catch (e: Exception) {
            return value.toString()
        }
    }

    fun isDebug(): Boolean {
        return debug
    }

    /**
     * The only way to change debug from outside, since its setter is private.
     */
    fun setDebug(debug: Boolean) {
        AchievementCore.debug = debug
    }
}
