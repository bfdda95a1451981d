package wa

import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus

/**
 * Listener of an in-app update: each install state reaches [onInstallState], then its end (downloaded,
 * failed, canceled) its own handler, whether or not [onInstallState] is overridden; [onUpdateDenied]
 * is the user turning the update down.
 */
abstract class UpdateCallbacks : InstallStateUpdatedListener {
    open fun onUpdateDenied() {}

    open fun onInstallState(installState: InstallState) {}

    open fun onUpdateFailed() {}

    open fun onUpdateDownloaded() {}

    open fun onCanceled() {}

    final override fun onStateUpdate(state: InstallState) {
        onInstallState(state)
        when (state.installStatus()) {
            InstallStatus.DOWNLOADED -> onUpdateDownloaded()
            InstallStatus.FAILED -> onUpdateFailed()
            InstallStatus.CANCELED -> onCanceled()
        }
    }
}
