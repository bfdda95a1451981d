/*
 * Shows the camera permission content in a modal sheet and reports the user's choice to the
 * hosting activity when it implements LoggerHolder. createWithSource stores goToSetting and from
 * in the arguments, and onCreate reads them back. When from is 1, onCreate reads a stored show
 * count, logs a show event labelled first or redisplay, and saves the count plus one. Tapping
 * allow sets allowClicked before dismissing, so onDismiss skips the cancel path; any other
 * dismissal reports onCancelled.
 */
package heartrate.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.breath.LocaleHelper
import app.breath.ModalSheetFragment
import app.events.UserCounter
import app.settings2.AppSettings3
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import stepcounter.steptracker.pedometer.calorie.ads.AppOpenAdManager

class CameraPermissionDialog : ModalSheetFragment() {
    /**
     * Passed back through onAllowed; when true, the next app-open is also skipped through
     * AppOpenAdManager.
     */
    private var goToSetting = false
    /**
     * Lets onDismiss tell an allow tap apart from every other way the sheet closes.
     */
    private var allowClicked = false
    private var from = 0
    /**
     * Written by the coroutine in onCreate only when from is 1, then reused so the show, allow and
     * back events carry the same label.
     */
    private var cameraShowState = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        goToSetting = arguments?.getBoolean("isGoToSetting", false) ?: false
        from = arguments?.getInt("from", 0) ?: 0

        // Only source 1 counts shows and logs events; newInstance passes 0, so its dialogs log
        // none of them.
        if (from == 1) {
            lifecycleScope.launch {
                // Number of times this dialog has been shown so far
                val count = AppSettings3.instance.marginTop.first()
                cameraShowState = if (count == 0) "first" else "redisplay"

                UserCounter.logEvent(activity, "hr_camera_show", cameraShowState)
                // Count 0 logs first and stores 1; the next show reads 1, logs redisplay and
                // stores 2.
                AppSettings3.instance.marginTop.emit(count + 1)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return LocaleHelper.createComposeView(this) {
            CameraPermissionContent(
                from = from,
                onDismiss = { dismiss() },
                onAllow = {
                    if (from == 1) {
                        UserCounter.logEvent(activity, "hr_camera_allow", cameraShowState)
                    }

                    allowClicked = true
                    (activity as? LoggerHolder)?.onAllowed(goToSetting)
                    dismiss()
                    if (goToSetting) {
                        AppOpenAdManager.setSkipNextAppOpen(true)
                    }
                }
            )
        }
    }

    fun showDialog(manager: FragmentManager) {
        this.show(manager, "CameraRequestDialog")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Outside taps no longer close the sheet, but the back action still dismisses it and goes
        // through onDismiss.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Any dismissal other than through allow, such as back, counts as a cancel.
        if (!allowClicked) {
            if (from == 1) {
                UserCounter.logEvent(activity, "hr_camera_back", cameraShowState)
            }

            (activity as? LoggerHolder)?.onCancelled()
        }
    }

    companion object {
        fun newInstance(goToSetting: Boolean): CameraPermissionDialog {
            return createWithSource(goToSetting, 0)
        }

        fun createWithSource(goToSetting: Boolean, from: Int): CameraPermissionDialog {
            val args = Bundle()
            args.putBoolean("isGoToSetting", goToSetting)
            args.putInt("from", from)
            val fragment = CameraPermissionDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
