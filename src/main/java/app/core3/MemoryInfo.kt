/*
 * Reads total device memory from /proc/meminfo once and maps it to a three-step tier.
 */
package app.core3

import java.io.BufferedReader
import java.io.FileReader
import java.util.regex.Pattern

private const val UNIT_GB: Long = 1073741824L

object MemoryInfo {
    private var totalMemoryCache: Long = 0L

    @JvmStatic
    fun getTotalMemory(): Long {
        // Zero doubles as "not read yet", so a failed read, which returns 0, is retried on the
        // next call.
        if (totalMemoryCache == 0L) {
            totalMemoryCache = readTotalMemory()
        }
        return totalMemoryCache
    }

    private fun readTotalMemory(): Long {
        var num: Long = 0L

        try {
            val fileReader = FileReader("/proc/meminfo")
            val stringReader = BufferedReader(fileReader, 8192)
            // The first line holds the total memory in kB
            num = extractNumber(stringReader.readLine()).toInt().toLong() * 1024.toLong()
            stringReader.close()
        } catch (e: Exception) {
        }
        return num
    }

    @JvmStatic
    fun getMemoryTier(): Int {
        val totalMemory = getTotalMemory()
        // Whole gibibytes, truncated. 3.5 GiB gives 3 and tier 2, 1.5 GiB gives 1 and tier 1
        // through the final else, and 0.8 GiB gives 0 and tier 0.
        val level = (totalMemory / UNIT_GB).toInt()
        if (level >= 2) {
            return 2
        } else if (level > 1 && level < 2) {
            return 1
        } else {
            return if (level < 1) {
                0
            } else {
                1
            }
        }
    }

    private fun extractNumber(str: String): String {
        // Returns the first number in the line, allowing comma thousands groups and a decimal
        // part, or "0" when none is found.
        val numberRegex = "(((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?)"
        val pattern = Pattern.compile("(" + numberRegex + ")")
        val matcher = pattern.matcher(str)
        val result: String
        if (matcher.find()) {
            result = matcher.group()
        } else {
            result = "0"
        }

        return result
    }
}
