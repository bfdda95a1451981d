/*
 * Checks at run time that the installed app's signing certificate matches an embedded value, and
 * kills its own process when it does not. verifyIntegrity is the only public entry. It reads the
 * signature through getSafeSignature, which first runs a reflection probe of the PackageManager
 * and an Application-class check, returning an empty string if either flags a problem. A slice of
 * the signature text is then compared with the constant, and any mismatch or exception ends in
 * haltProcess.
 */
package security

import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import java.lang.reflect.Proxy
import kotlin.random.Random
import kotlin.system.exitProcess

object IntegrityGuard {
    private val random: Random = Random(System.currentTimeMillis())

    /**
     * Kills its own pid, then calls exitProcess as a backstop; the Nothing return type tells the
     * compiler that control never continues.
     */
    private fun haltProcess(): Nothing {
        val pid = Process.myPid()
        Process.killProcess(pid)
        exitProcess(0)
    }

    /**
     * A detector hit or an exception yields an empty string, which makes the substring in
     * verifyIntegrity throw, so those cases also halt.
     */
    private fun getSafeSignature(context: Context): String {
        return try {
            // 1. بررسی هوک شدن پکیج منیجر
            if (isPackageManagerHooked(context)) {
                return ""
            }

            // 2. نظارت بر تغییرات کلاس برنامه (Application Class Spoofing)
            if (isApplicationTampered(context)) {
                return ""
            }

            getAppSignature(context)
        } catch (e: Exception) {
            ""
        }
    }

    private fun isPackageManagerHooked(context: Context): Boolean {
        // A missing mPM field, an access failure or a null mPM (through !!) all land in the catch
        // and count as not hooked.
        try {
            // پیدا کردن فیلد مخفی mPM که PackageManager واقعی سیستم در آن نگهداری می‌شود
            val mPMField = context.packageManager.javaClass.getDeclaredField("mPM")
            mPMField.isAccessible = true
            val mPM = mPMField.get(context.packageManager)

            // A dynamic proxy in place of mPM means the package manager has been hooked
            if (Proxy.isProxyClass(mPM!!.javaClass)) {
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    private fun isApplicationTampered(context: Context): Boolean {
        val appContext = context.applicationContext
        // بررسی می‌کنیم نام کلاس Application از چه نوعی است.
        if (appContext.javaClass.simpleName != "MyApp") {
            return true
        }
        
        // بررسی سوپر کلاس‌های میانی
        var currentClass: Class<*>? = appContext.javaClass.superclass
        // The walk also stops at null, so a hierarchy that never reaches android.app.Application
        // is not flagged by this loop.
        while (currentClass != null && currentClass.name != "android.app.Application") {
            if (currentClass.name.contains("Killer")) { // جستجوی سوپر کلاس‌های مخرب
                return true
            }
            currentClass = currentClass.superclass
        }
        return false
    }

    private fun getAppSignature(context: Context): String {
        return try {
            val pm = context.packageManager
            val pkgName = context.packageName

            @Suppress("DEPRECATION")
            val flags = PackageManager.GET_SIGNATURES
            val packageInfo = pm.getPackageInfo(pkgName, flags)
            // Takes the first certificate as hex text. A null signatures array throws
            // NullPointerException, which is not caught here and reaches getSafeSignature's catch.
            packageInfo.signatures!![0].toCharsString()
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    @JvmStatic
    fun verifyIntegrity(context: Context) {
        try {
            val currentHash = getSafeSignature(context)
            // Takes the 31 characters from index 1975 up to 2006; a shorter string throws and the
            // catch below halts the process.
            val sig1: ByteArray = currentHash.substring(1975, 2006).toByteArray(Charsets.UTF_8)
            val sig2 = "68cb30449b04db4103a68dd2188f1c3".toByteArray(Charsets.UTF_8)

            // Clock parity picks the check, and both branches agree: each passes only when the
            // lengths are equal and every byte matches.
            val randomValue = System.currentTimeMillis() % 2
            val sig1IsPassed: Boolean = if (randomValue == 0L){
                // Starting from the XOR of the sizes makes unequal lengths fail, while 31 against
                // 31 starts at 0.
                var failFlag = sig1.size xor sig2.size
                val end = minOf(sig1.size, sig2.size)
                for (i in 0 until end) {
                    // 3. Difference between the app signature and the expected fingerprint
                    val diff = sig1[i].toInt() xor sig2[i].toInt()
                    // 4. Accumulate mismatched bits
                    failFlag = failFlag or diff
                }
                failFlag == 0x00000000
            } else  {
                sig1.contentEquals(sig2)
            }

            if (!sig1IsPassed) {
                haltProcess()
            }

        } catch (e: Exception) {
            e.printStackTrace()
            haltProcess()
        }
    }
}
