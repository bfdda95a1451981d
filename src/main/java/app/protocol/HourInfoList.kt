/*
 * Keeps a small list of per-day DaySteps records, routes each sample to the entry for its date
 * key, and flushes the entries to storage through StepRecordDao. findCurrent merges each held day
 * into the stored record, or into the record the caller passes for that date, writes it back, and
 * returns today's record. toCsv and parse turn the list into a flat string of alternating date and
 * encoded day, and back again.
 */
package app.protocol

import android.content.Context
import android.text.TextUtils
import app.attrs.StringDecoder
import app.pedometer.StepRecordDao
import app.steps.DateUtils

class HourInfoList {

    private val hours: MutableList<DaySteps> = ArrayList(2)

    constructor()

    constructor(time: Long) {
        hours.add(DaySteps(time))
    }

    /**
     * 记录步数
     *
     * @param time     当前时间
     * @param step     步数
     * @param costTime 消耗时间
     */
    fun record(context: Context?, time: Long, step: Int, costTime: Int) {
        // Entries are matched by date key rather than raw time, so any time within a day reaches
        // the same DaySteps. If no entry with that date returns true from recordSteps, a new
        // DaySteps is created and appended.
        val date = DateUtils.toDateKeyFromMillis(time)
        var dataSet = false
        for (h in hours) {
            if (date == h.date) {
                dataSet = h.recordSteps(time, step, costTime)
            }
        }
        if (!dataSet) {
            val hour = DaySteps(time)
            hour.recordSteps(time, step, costTime)
            hours.add(hour)
        }
    }

    /**
     * 将 hours 中每天的记录与已持久化的记录合并后存入数据库，
     * 返回今天的记录；没有时取持久值或新建。
     *
     * @return 当前日期的步数记录
     */
    fun findCurrent(context: Context, today: DaySteps?): DaySteps? {
        var todaySteps: DaySteps? = null

        val now = System.currentTimeMillis()
        val todayKey = DateUtils.toDateKeyFromMillis(now)
        for (daySteps in hours) {
            var ds: DaySteps?
            if (today != null && daySteps.date == today.date) {
                ds = today
            } else {
                ds = StepRecordDao.getStepByDate(context, daySteps.date)
            }

            if (ds != null) {
                ds.mergeWith(daySteps)
            } else {
                ds = daySteps
            }

            // The record is saved whether it was merged or newly taken from the list.
            StepRecordDao.addStepInfo(context, ds)

            if (todayKey == ds.date) {
                todaySteps = ds
            }
        }

        // 取一下持久值
        if (null == todaySteps) {
            val ds = StepRecordDao.getStepByDate(context, todayKey)
            todaySteps = ds ?: DaySteps(now)
        }

        return todaySteps
    }

    fun totalSteps(): Int {
        var num = 0
        for (item in hours) {
            num += item.steps
        }
        return num
    }

    fun toCsv(): String {
        val sb = StringBuilder(1024)
        for (daySteps in hours) {
            sb.append(daySteps.date)
            sb.append(',')
            sb.append(daySteps.encode(false))
            sb.append(',')
        }
        // Drops the trailing comma, so an empty list gives an empty string.
        if (sb.length > 0) {
            sb.setLength(sb.length - 1)
        }
        return sb.toString()
    }

    companion object {
        fun parse(context: Context?, value: String, self: Boolean): HourInfoList {
            val hil = HourInfoList()
            if (!TextUtils.isEmpty(value)) {
                val splitRegex = Regex(StringDecoder.decode("", ""))
                // 日期与数据交替排列
                val hoursArray = splitRegex.split(value, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
                // Elements are read as date and data pairs, and an odd last element is ignored. A
                // bad date or a null parse result stops the loop and keeps the pairs read so far.
                for (i in 0 until hoursArray.size / 2) {
                    try {
                        val date = hoursArray[i * 2].toLong()
                        val hour = DaySteps.COMPANION.parse(hoursArray[i * 2 + 1], date, self)
                        if (hour == null) { // 数据可能坏掉了？
                            break
                        }
                        hil.hours.add(hour)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        break
                    }
                }
            }
            return hil
        }
    }
}
