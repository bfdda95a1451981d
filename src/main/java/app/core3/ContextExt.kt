/*
 * Adds Context helpers that read display metrics and the PackageInfo of this or another package,
 * with the version helpers built on getPackageInfo.
 */
package app.core3

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.util.DisplayMetrics

fun Context.getDisplayMetrics2(): DisplayMetrics = resources.displayMetrics

fun Context.getPackageInfo(
    packageName: String = this.packageName,
    flags: Int = 0
): PackageInfo? {
    val packageManager: PackageManager = (applicationContext ?: this).packageManager
    // A package that isn't installed yields null instead of an exception. getVersionCode turns
    // that into defValue, -1 by default, and getVersionName into null.
    return try {
        packageManager.getPackageInfo(packageName, flags)
    } catch (ex: PackageManager.NameNotFoundException) {
        null
    }
}

fun Context.getVersionCode(packageName: String = this.packageName, defValue: Int = -1): Int {
    val packageInfo = getPackageInfo(packageName, 0)
    return packageInfo?.versionCode ?: defValue
}

fun Context.getVersionName(packageName: String = this.packageName): String? {
    return getPackageInfo(packageName, 0)?.versionName
}
