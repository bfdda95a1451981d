package wa

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability

/** Questions on the Play in-app update info. */
object UpdateChecker {
    /** A newer version can be installed at once (an immediate update). */
    fun isUpdateAvailable(info: AppUpdateInfo): Boolean =
        info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)

    /** A newer version can be downloaded in the background (a flexible update). */
    fun canUpdate(info: AppUpdateInfo): Boolean =
        info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)

    fun isDownloadInProgress(info: AppUpdateInfo): Boolean = info.installStatus() == InstallStatus.DOWNLOADING

    fun isInstallPending(info: AppUpdateInfo): Boolean = info.installStatus() == InstallStatus.PENDING

    fun isUpdateDownloaded(info: AppUpdateInfo): Boolean = info.installStatus() == InstallStatus.DOWNLOADED
}
