/*
 * Shows a modal confirmation sheet with a single OK action. show() stores the listener and the
 * cancelable flag before displaying the sheet, and onCreateView passes that flag to the content.
 * Tapping OK in the content and pressing back both call the listener and then dismiss the sheet.
 */
package app.ui

import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.attrs.StringDecoder
import app.breath.ComposeViewHelper
import app.breath.ModalSheetFragment

class ConfirmDialogFragment2 : ModalSheetFragment() {
    private var listener: ConfirmListener? = null
    /**
     * Read only when onCreateView runs, so it must be set through show() beforehand; it defaults
     * to false.
     */
    private var cancelable = false

    companion object {
        val TAG = StringDecoder.decode("", "")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeViewHelper.create(this) {
        // The listener is called before dismiss(), while the fragment is still attached.
        DialogContent(cancelable) {
            listener?.onConfirm()
            dismiss()
        }
    }

    /**
     * ConfirmDialogFragment2 を表示する
     * @param manager FragmentManager
     * @param cancelable キャンセル可能かどうか
     * @param listener OK押下時のリスナー
     */
    fun show(manager: FragmentManager, cancelable: Boolean, listener: ConfirmListener? = null) {
        this.listener = listener
        this.cancelable = cancelable
        show(manager, TAG)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // 背景タッチで閉じない、BACK押下は OK押下と同じ動作
            setCanceledOnTouchOutside(false)
            setOnKeyListener { _, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    listener?.onConfirm()
                    dismiss()
                    // Returning true consumes the back key, so the dialog's default cancel does
                    // not run; other keys fall through.
                    true
                } else {
                    false
                }
            }
        }
    }

    interface ConfirmListener {
        fun onConfirm()
    }
}
