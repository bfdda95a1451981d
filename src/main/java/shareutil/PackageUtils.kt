package shareutil

import android.content.Context
import android.content.pm.PackageManager

object PackageUtils {
    /** Whether the app of [packageName] is installed. */
    @JvmStatic
    fun isInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
