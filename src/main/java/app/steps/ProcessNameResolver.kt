/*
 * Finds the current process name by matching its pid in ActivityManager's running-process list. It
 * reads /proc/<pid>/cmdline only when that lookup throws.
 */
package app.steps

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import java.io.BufferedReader
import java.io.File
import java.io.FileReader

object ProcessNameResolver {

    fun getProcessName(context: Context): String? {
        val pid = Process.myPid()
        try {
            val am = context.applicationContext
                .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
            if (am != null) {
                // If the manager is null or no entry matches, the method returns null without
                // trying the file.
                val runningApps = am.runningAppProcesses
                for (p in runningApps) {
                    if (p.pid == pid) return p.processName
                }
            }
        } catch (t: Throwable) {
            // Fall back to the process command line
            try {
                val cmdline = File("/proc/" + Process.myPid() + "/cmdline")
                val br = BufferedReader(FileReader(cmdline))
                val line = br.readLine()
                // trim strips whitespace and NUL bytes from both ends. An empty file makes
                // readLine return null, so this line throws and the catch leads to a null result.
                val content: String = line.trim { it <= ' ' }
                br.close()
                return content
            } catch (t2: Exception) {
                t2.printStackTrace()
            }
        }
        return null
    }
}
