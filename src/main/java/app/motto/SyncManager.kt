/*
 * Keeps a daily rotation state of four integers (date key, kind, offset and type index), stored as
 * one delimited string under a fixed key. sync reads this state, creates it on first use, and
 * reuses it on the same day. On a new day it advances both indices modulo the counts Catalog
 * reports, then saves the result. ResourceManager caches the returned list.
 */
package app.motto

import android.content.Context
import android.text.TextUtils
import app.attrs.StringDecoder
import app.steps.AppLogger
import app.steps.DateUtils
import app.steps.StepUtils

class SyncManager {

    private val logTag = StringDecoder.decode("", "")

    private val key = StringDecoder.decode("", "")

    /**
     * Reused for every string build and cleared with setLength(0) first, so no text carries over
     * from a previous build.
     */
    private val builder = StringBuilder()

    /**
     * The starting state is today, kind, offset 0 and type index 1, and it is written to storage
     * here, which is why sync does not also call saveState for it.
     */
    private fun createSyncState(key: String, kind: Int): MutableList<Int?> {
        val date = DateUtils.todayKey().toInt()
        builder.setLength(0)
        builder.append(date).append(StringDecoder.decode("", "")).append(kind)
            .append(StringDecoder.decode("", ""))
            .append(0).append(StringDecoder.decode("", "")).append(1)
        val syncStr = StepUtils.getOrPutString(key, builder.toString(), "")
        if (StepUtils.isLoggingEnabled()) {
            AppLogger.logError(logTag, "" + syncStr)
        }
        return mutableListOf(date, kind, 0, 1)
    }

    private fun saveState(list: MutableList<Int?>) {
        builder.setLength(0)
        builder.append(list[0]).append(StringDecoder.decode("", ""))
            .append(list[1])
            .append(StringDecoder.decode("", "")).append(list[2])
            .append(StringDecoder.decode("", "")).append(list[3])
        val syncStr = StepUtils.getOrPutString(key, builder.toString(), "")
        if (StepUtils.isLoggingEnabled()) {
            AppLogger.logError(logTag, "" + syncStr)
        }
    }

    fun sync(context: Context): MutableList<Int?> {
        var list: MutableList<Int?> = ArrayList()
        var isUpdated: Boolean = false
        val today = DateUtils.todayKey().toInt()
        val currentStyle0 = RegionResolver.createStyle().getDay()
        val syncStr2 = StepUtils.getOrPutString(key, null, "")
        // A missing value, or one without the separator, counts as no state yet.
        if (TextUtils.isEmpty(syncStr2) || !syncStr2!!.contains(StringDecoder.decode("", ""))) {
            list = createSyncState(key, currentStyle0)
        } else {
            val parts = syncStr2.split(StringDecoder.decode("", ""))
            // With any part count other than four, list stays empty and nothing is saved; callers
            // that index into it then fail.
            if (parts != null && parts.size == 4) {
                val currentKey = parts[0]
                // A non-numeric part makes toInt throw, and sync does not catch the exception.
                if (today == currentKey.toInt()) {
                    // Same day: reuse the stored state
                    for (part in parts) {
                        list.add(part.toInt())
                    }
                    if (StepUtils.isLoggingEnabled()) {
                        AppLogger.logError(
                            logTag, "" + currentKey + "" + syncStr2
                        )
                    }
                } else {
                    if (StepUtils.isLoggingEnabled()) {
                        AppLogger.logError(
                            logTag,
                            "" + currentKey + "" + today
                        )
                    }
                    // Only offset and type index carry over; the kind is replaced by today's
                    // region day value.
                    var offset = parts[2].toInt()
                    var kindSize = parts[3].toInt()
                    val catalog: Catalog = Catalog()
                    val styleSize = catalog.countMatching(currentStyle0)
                    val indexSize = catalog.countItems(currentStyle0)
                    if (StepUtils.isLoggingEnabled()) {
                        AppLogger.logError(
                            logTag, "" + offset + "" + kindSize
                                    + "" + styleSize + "" + indexSize
                        )
                    }
                    // New day: advance both indices, wrapping around
                    if (styleSize != 0 && indexSize != 0) {
                        // Example: offset 2 with styleSize 3 becomes 0, and type index 1 with
                        // indexSize 5 becomes 2. If either count is zero, both values stay
                        // unchanged, which avoids division by zero.
                        offset = (offset + 1) % styleSize
                        kindSize = (kindSize + 1) % indexSize
                    }
                    if (StepUtils.isLoggingEnabled()) {
                        AppLogger.logError(
                            logTag, "" + offset + "" + kindSize
                                    + "" + styleSize + "" + indexSize
                        )
                    }
                    val newState: MutableList<Int?> = mutableListOf(today, currentStyle0, offset, kindSize)
                    isUpdated = true
                    list = newState
                }
            }
        }
        // Only the new-day path sets isUpdated; same-day reuse and fresh creation skip this write.
        if (isUpdated) {
            saveState(list)
        }
        return list
    }

}
