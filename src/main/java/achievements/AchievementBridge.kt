package achievements

import android.content.Context

import java.text.SimpleDateFormat

/**
 * 单机成就调用桥
 * */
interface AchievementBridge {
    // 记录事件
    fun recordEvent(str: String)

    //  判断是否存在成就
    fun hasAchievement(str: String): Boolean

    fun getDateFormat(context: Context): SimpleDateFormat

    suspend fun callFunction(str: String, obj: Any?): Any?

    suspend fun callFunctionAsync(str: String, obj: Any?)

    /**
     * A left-out num is passed as null.
     */
    fun triggerCheckAchievementReach(context: Context, num: Int? = null)

    // 获取进度百分比
    fun getProgressRatio(context: Context, id: Int): Double
}
