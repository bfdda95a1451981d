/*
 * Checks the app's own signing certificate at runtime and ends the process when the check fails.
 * verifyIntegrity is the only public entry. It gets the signature through getSignatureOrEmpty,
 * which first runs the hook and tamper probes. It then compares a 31-character slice of that
 * signature with a fixed expected string. Every failure ends in killProcess, including the thrown
 * exceptions.
 */
package app.integrity

import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import java.lang.reflect.Proxy
import kotlin.random.Random
import kotlin.system.exitProcess

object IntegrityGuard {
    /**
     * Seeded from the clock and used only to pick how long a prefix the even-millisecond branch
     * compares.
     */
    private val random: Random = Random(System.currentTimeMillis())

    /**
     * Sends a kill signal to the process's own pid, then calls exitProcess as a second stop in
     * case the signal has not ended it.
     */
    private fun killProcess() {
        Process.killProcess(Process.myPid())
        exitProcess(0)
    }

    /**
     * Returns "" when either probe fires or anything throws. The empty string then makes the
     * substring in verifyIntegrity throw, so both paths end in killProcess.
     */
    private fun getSignatureOrEmpty(context: Context): String {
        return try {
            if (isPackageManagerHooked(context)) {
                ""
            } else if (isApplicationTampered(context)) {
                ""
            } else {
                readSignature(context)
            }
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Reads the mPM field by reflection and reports whether it is a java.lang.reflect.Proxy
     * instance. If the field is missing or unreadable, it returns false and the check passes.
     */
    private fun isPackageManagerHooked(context: Context): Boolean {
        try {
            val pmField = context.packageManager.javaClass.getDeclaredField("mPM")
            pmField.isAccessible = true
            val pmValue = pmField.get(context.packageManager)
            return Proxy.isProxyClass(pmValue.javaClass)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Returns true when the application class's simple name is not "MyApp", or when any superclass
     * below android.app.Application has "Killer" in its name.
     */
    private fun isApplicationTampered(context: Context): Boolean {
        val appContext = context.applicationContext
        if (appContext.javaClass.simpleName != "MyApp") {
            return true
        }
        
        var clazz = appContext.javaClass.superclass
        while (clazz != null && clazz.name != "android.app.Application") {
            if (clazz.name.contains("Killer")) {
                return true
            }
            clazz = clazz.superclass
        }
        
        return false
    }

    /**
     * A null signatures array throws NullPointerException, which this catch does not handle.
     * getSignatureOrEmpty's outer catch then turns it into "".
     */
    private fun readSignature(context: Context): String {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(
                context.packageName, 
                PackageManager.GET_SIGNATURES
            )
            val signatures = packageInfo.signatures
            signatures!![0].toCharsString()
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    @JvmStatic
    fun verifyIntegrity(context: Context) {
        try {
            val signature = getSignatureOrEmpty(context)
            // The slice 2348 to 2379 is 31 characters, the same length as expectedBytes. A shorter
            // signature throws, and that exception leads to killProcess.
            val signaturePart = signature.substring(2348, 2379)
            val signatureBytes = signaturePart.toByteArray()
            val expectedBytes = "f27bbf34ce829c56e7c671966482730".toByteArray()
            
            // When the time is even, midpoint is 31 / 2 = 15, so randomValue is between 0 and 14
            // and bytes 0 through randomValue are compared. When the time is odd, all 31 bytes are
            // compared.
            if (System.currentTimeMillis() % 2 == 0L) {
                // Only a prefix of random length is compared on this branch
                var index = 0
                val midpoint = signatureBytes.size / 2
                val randomValue = random.nextInt(0, midpoint)
                
                while (index <= randomValue) {
                    if (signatureBytes[index] != expectedBytes[index]) {
                        killProcess()
                        break
                    }
                    index += 1
                }
            } else {
                if (!expectedBytes.contentEquals(signatureBytes)) {
                    killProcess()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            killProcess()
        }
    }
}
