/*
 * Shows a modal sheet with a picker. On confirm, it saves the chosen position, sends a local
 * broadcast and tells the caller. The confirm path runs in the fragment's lifecycle scope. The
 * setting is written on the IO dispatcher first, and only after that write returns do the
 * broadcast, the listener call and dismiss run on the main thread.
 */
package app.slider

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.attrs.StringDecoder
import app.breath.ComposeViews
import app.breath.ModalSheetFragment
import settings.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SelectionDialogFragment : ModalSheetFragment() {

    interface SelectionListener {
        fun onItemSelected(position: Int)
    }

    private var listener: SelectionListener? = null

    fun showDialog(manager: androidx.fragment.app.FragmentManager, listener: SelectionListener) {
        this.listener = listener
        show(manager, StringDecoder.decode("", ""))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeViews.create(this) {
        PickerContent(
            onDismiss = { dismiss() },
            onConfirm = { position ->
                lifecycleScope.launch {
                    withContext(Dispatchers.IO) {
                        // Stored under key_first_of_week, so code that reacts to the broadcast can
                        // read the new position.
                        AppConfig.writeIntData("key_first_of_week", position, true)
                    }
                    // Once the fragment is detached, context is null and the broadcast is skipped,
                    // but the listener still runs.
                    context?.let {
                        LocalBroadcastManager.getInstance(it).sendBroadcast(Intent(StringDecoder.decode("", "")))
                    }
                    listener?.onItemSelected(position)
                    dismiss()
                }
            },
            onCancel = { dismiss() }
        )
    }
}
