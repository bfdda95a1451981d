/*
 * Decides whether a seven-day streak reward condition holds. Yesterday must have a cached record
 * that neither reached the step goal nor was frozen. The stored records up to the day before
 * yesterday must number at least seven. The work runs on the IO dispatcher, and each failed check
 * logs when logging is enabled and returns false.
 */
package app.state2

import android.util.Log
import app.share.StepDataRepository
import app.steps.DateUtils
import app.steps.StepUtils
import calendar.CalendarDateUtils
import app.iap.PurchaseManager
import app.attrs.StringDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ComboRewardChecker {
    
    //截止到前天的记录是否满七天，callback 返回记录数
    suspend fun checkSevenDayStreak(callback: (Int) -> Unit): Boolean {
        return withContext(Dispatchers.IO) {
            // When billing is available, the check stops at once with false and reads no records.
            if (PurchaseManager.isBillingAvailable()) {
                if (StepUtils.isLoggingEnabled()) {
                    Log.e(
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", "")
                    )
                }
                return@withContext false
            }
            
            //1. 检查昨天的记录
            val yesterdayKey = DateUtils.toDateKeyFromMillis(
                CalendarDateUtils.minusDays(
                    System.currentTimeMillis(),
                    1
                )
            )
            // Only records already in the repository cache are searched. A missing yesterday
            // record counts as not eligible.
            val record = StepDataRepository.cachedRecords.find { it.date == yesterdayKey }
            if (record == null) {
                if (StepUtils.isLoggingEnabled()) {
                    Log.e(
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", "")
                    )
                }
                return@withContext false
            }
            // A day that reached its goal or was frozen (frozen == 1) rejects the check. Only a
            // missed, unfrozen yesterday passes.
            if (record.isStepGoalReached) { //达标
                if (StepUtils.isLoggingEnabled()) {
                    Log.e(
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", "")
                    )
                }
                return@withContext false
            }
            if (record.frozen == 1) { //卡线
                if (StepUtils.isLoggingEnabled()) {
                    Log.e(
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", "")
                    )
                }
                return@withContext false
            }
            
            //2. 截止到前天
            val dayBeforeYesterdayKey = DateUtils.toDateKeyFromMillis(
                CalendarDateUtils.minusDays(
                    System.currentTimeMillis(),
                    2
                )
            )
            // The number of records loaded for the day-before-yesterday key is the count that is
            // tested.
            val list = StepDataRepository.loadStepRecords(dayBeforeYesterdayKey)
            val sum = list.size   //截止到前天
            // The callback runs before the threshold test and on the IO dispatcher. The caller
            // gets the count even when the result is false.
            callback.invoke(sum)
            
            // For example, 6 records gives callback(6) and false, while 7 gives callback(7) and
            // true.
            if (sum < 7) {   //是否七天
                if (StepUtils.isLoggingEnabled()) {
                    Log.e(StringDecoder.decode("", ""), "$sum ")
                }
                return@withContext false
            }
            return@withContext true
        }
    }
}
