package compat.exceptions

import platform.ThrowableBase

abstract class ThrowableSuppressor : ThrowableBase() {

    // An unknown SDK level counts as new enough
    private fun isSdkAtLeast(version: Int): Boolean {
        val currentVersion = BuildVersion.sdkInt
        return currentVersion == null || currentVersion >= version
    }

    // Android SDK level read via reflection; null off Android or when not positive
    private object BuildVersion {
        @JvmField
        val sdkInt: Int? = runCatching {
            Class.forName("android.os.Build\$VERSION")
                .getField("SDK_INT")
                .get(null) as? Int
        }.getOrNull()?.takeIf { it > 0 }
    }

    public override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (isSdkAtLeast(19)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }
}
