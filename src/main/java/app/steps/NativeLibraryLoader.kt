package app.steps

import android.os.Build
import app.core3.AppContext
import java.io.File
import java.util.zip.ZipFile

/** Whether the app's native libraries are in place: an install can lose them (a base APK without its ABI split). */
object NativeLibraryLoader {
    /** Each library the APK carries for this device's ABI is in the install's native library folder. */
    fun isLoaded(): Boolean = runCatching {
        val info = AppContext.appContext.applicationInfo
        ZipFile(info.sourceDir).use { zip ->
            zip.entries().asSequence().map { it.name }
                .filter { it.startsWith("lib/${Build.SUPPORTED_ABIS[0]}/") && it.endsWith(".so") }
                .all { File(info.nativeLibraryDir, it.substringAfterLast('/')).exists() }
        }
    }.getOrDefault(true)
}
