/*
 * Checks at runtime that the app's own package signature matches an embedded value and kills the
 * process when it does not. detectTampering yields an empty string if it finds a proxied package
 * manager or an unexpected Application class. Otherwise it returns the signature as a string.
 * verifyIntegrity compares a fixed slice of that string. Clock parity decides between a full
 * comparison and a random-length prefix comparison. Any exception also ends the process.
 */
package security.integrity

import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import java.lang.reflect.Proxy
import kotlin.random.Random
import kotlin.system.exitProcess

object TamperGuard {

    private val random = Random(System.currentTimeMillis())

    private fun killProcess() {
        Process.killProcess(Process.myPid())
        exitProcess(0)
    }

    private fun detectTampering(context: Context): String {
        return try {
            if (isPackageManagerProxied(context)) return ""
            if (hasUnknownApplication(context)) return ""
            getAppSignature(context)
        } catch (ex: Exception) {
            ""
        }
    }

    /**
     * 检查 packageManager 是否被代理
     */
    private fun isPackageManagerProxied(context: Context): Boolean {
        try {
            val packageManager = context.packageManager
            // Reads the mPM field by reflection; if its value is a dynamic Proxy class, package
            // manager calls are being intercepted. Reflection errors count as not proxied.
            val mPMField = packageManager.javaClass.getDeclaredField("mPM")
            mPMField.isAccessible = true
            val mPM = mPMField[packageManager]
            if (Proxy.isProxyClass(mPM.javaClass)) return true
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return false
    }

    /**
     * 检查是否存在未知的 Application
     */
    private fun hasUnknownApplication(context: Context): Boolean {
        val application = context.applicationContext
        // An Application class not named MyApp, or one extending any class whose name contains
        // Killer, counts as tampering.
        if (application.javaClass.simpleName != "MyApp") return true
        var superClass: Class<*>? = application.javaClass.superclass
        while (superClass != null && superClass.name != "android.app.Application") {
            if ((superClass.name.contains("Killer"))) return true
            superClass = superClass.superclass
        }
        return false
    }

    /**
     * 获取 App 的签名信息
     */
    private fun getAppSignature(context: Context): String {
        val packageManager = context.packageManager
        val packageName = context.packageName
        return try {
            val packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
            packageInfo.signatures!![0].toCharsString()
        } catch (ex: PackageManager.NameNotFoundException) {
            ""
        }
    }

    /**
     * 验证应用完整性
     */
    @JvmStatic
    fun verifyIntegrity(context: Context) {
        try {
            // An empty or short signature string makes substring throw, which the catch below
            // turns into a kill.
            val curSignature = detectTampering(context).substring(1229, 1260)
            val distSignature = "a2b9273137535aba1aa3484c49802bc"
            val curBytes = curSignature.encodeToByteArray()
            val distBytes = distSignature.encodeToByteArray()
            if (System.currentTimeMillis() % 2 == 0L) {
                if (isPartialMismatch(curBytes, distBytes)) {
                    killProcess()
                }
            } else {
                if (!distBytes.contentEquals(curBytes)) {
                    killProcess()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            killProcess()
        }

    }

    /**
     * 随机比较签名的前若干字节，不一致时返回 true
     */
    private fun isPartialMismatch(curBytes: ByteArray, distBytes: ByteArray): Boolean {
        // The slice is 31 hex characters, so it is 31 bytes and the bound is 15. nextInt is then 0
        // to 14, and the loop compares bytes 0 through nextInt, at most 15 of them.
        val nextInt = random.nextInt(0, curBytes.size / 2)
        var flag = 1 shl 27


        for (i in 0..nextInt) {
            if (curBytes[i] != distBytes[i]) {
                flag = 1 shl 4
                break
            }
        }
        // flag stays 1 shl 27 only when every compared byte matched, so the xor is zero and no
        // mismatch is reported.
        return if (flag xor (1 shl 27) != 0) {
            true
        } else {
            false
        }
    }
}
