package app.ui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.attrs.StringDecoder
import app.breath.ModalSheetFragment
import app.breath.composeView
import app.events.LaunchLogger
import app.steps.SettingsLauncher

class PermissionDialogFragment : ModalSheetFragment() {
    
    companion object {
        private var settingsOpened: Boolean = false
        
        fun showIfNeeded(context: Context) {
            if (isSettingsOpened()) {
                LaunchLogger.onLaunch(context)
                setSettingsOpened(false)
            }
        }
        
        fun isSettingsOpened() = settingsOpened
        
        fun setSettingsOpened(value: Boolean) {
            settingsOpened = value
        }
    }
    
    interface Listener {
        fun onDismissed() {}
        fun onConfirmed() {}
        fun onSettingsRequested() {}
    }
    
    private var listener: Listener? = null
    private var dismissHandled = false
    private var cancelable = false
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        settingsOpened = false
        LaunchLogger.logEvent(context, StringDecoder.decode("", ""))
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return composeView(this) {
            PasswordField(
                onLeadingClick = { dismiss() },
                onTrailingClick = {
                    context?.let { ctx ->
                        dismissHandled = true
                        LaunchLogger.logEvent(ctx, StringDecoder.decode("", ""))
                        if (cancelable) {
                            listener?.onConfirmed()
                        } else {
                            if (Build.VERSION.SDK_INT < 33) {
                                setSettingsOpened(true)
                                SettingsLauncher.openAppSettings(ctx)
                            } else {
                                listener?.onSettingsRequested()
                            }
                        }
                    }
                    dismiss()
                }
            )
        }
    }
    
    fun showPermissionDialog(
        manager: FragmentManager,
        cancelable: Boolean,
        listener: Listener? = null
    ) {
        this.listener = listener
        this.cancelable = cancelable
        show(manager, StringDecoder.decode("", ""))
    }
    
    override fun isDismissable() = false
    
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setCanceledOnTouchOutside(false)
        }
    }
    
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        LaunchLogger.logEvent(context, StringDecoder.decode("", ""))
        if (!dismissHandled) {
            listener?.onDismissed()
        }
        context?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(Intent(StringDecoder.decode("", ""))) }
    }
}
