package wa

import com.google.android.play.core.appupdate.AppUpdateInfo

/** The answer of [InAppUpdateManager.requestUpdateInfo]: the store's update info, or null when it could not be had. */
interface UpdateInfoCallback {
    fun onUpdateInfo(appUpdateInfo: AppUpdateInfo?)
}
