/*
 * Shows a modal sheet whose Compose content offers two actions. One only closes it. The other
 * closes it, sets the process-wide shownOnce flag, notifies DebugFlags and asks the ad manager to
 * skip the next app-open ad. Any dismissal sends a local broadcast so other components can react
 * to the sheet closing. The flag can only be cleared through resetFlag, and only while DebugFlags
 * is enabled.
 */
package app.ui

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.attrs.StringDecoder
import app.breath.LocaleHelper
import app.breath.ModalSheetFragment
import app.debug.DebugFlags
import stepcounter.steptracker.pedometer.calorie.ads.AppOpenAdManager

internal class RatingDialogFragment : ModalSheetFragment() {

    /**
     * Uses the shared TAG so every instance is registered under the same fragment tag.
     */
    fun show(manager: FragmentManager) {
        super.show(manager, TAG)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return LocaleHelper.createComposeView(this) {
            SearchBar(
                {
                    dismiss()
                },
                {
                    // The sheet is dismissed before the flag and the side effects run. A null
                    // context reaches onRated when the fragment is already detached.
                    dismiss()
                    shownOnce = true
                    DebugFlags.onRated(context)
                    AppOpenAdManager.setSkipNextAppOpen(true)
                }
            )
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Touching outside the sheet does not cancel it.
            setCanceledOnTouchOutside(false)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The broadcast is skipped when the fragment no longer has a context.
        context?.let {
            LocalBroadcastManager.getInstance(it)
                .sendBroadcast(Intent(StringDecoder.decode("", "")))
        }
    }

    companion object {

        /**
         * The flag lives in the companion, so it outlasts any single sheet instance for the life
         * of the process.
         */
        private var shownOnce = false
        private val TAG = StringDecoder.decode("", "")


        /**
         * Does nothing unless debug flags are enabled. Outside debug, the flag stays set once it
         * has been set.
         */
        fun resetFlag() {
            if (DebugFlags.isEnabled() && shownOnce) {
                shownOnce = false
            }
        }
    }
}
