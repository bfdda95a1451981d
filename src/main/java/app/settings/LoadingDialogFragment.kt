/*
 * Shows a Compose-built modal sheet for choosing a timeout, along with actions to complete or to
 * open goal setup. Callers open it through show, which packs the timeout and message into
 * arguments that onCreate reads back. The displayed value starts at 6000, then takes the stored
 * pull timeout and any value confirmed in a child TimeoutDialogFragment. Each UI action launches
 * on lifecycleScope and does its storage or goal-manager work on the IO dispatcher. It then
 * notifies the listener found on the parent fragment or activity, and dismisses.
 */
package app.settings

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.attrs.StringDecoder
import app.breath.LocaleHelper
import app.breath.ModalSheetFragment
import app.goal.state.SmartStepGoalManager
import app.settings2.PullSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoadingDialogFragment : ModalSheetFragment(), TimeoutDialogFragment.TimeoutListener {

    interface Listener {
        fun onSelected(index: Int)
        fun onComplete(dialogFragment: LoadingDialogFragment)
    }

    private var listener: Listener? = null
    /**
     * This is the configured timeout from the arguments, with 6000 as the default. It is passed to
     * the section and the picker separately from state.
     */
    private var timeoutMs: Int = 6000
    private var message: String = ""
    /**
     * Holds the value shown in the UI. It starts at 6000 until the stored setting loads, and
     * onTimeoutConfirmed overwrites it.
     */
    private val state = MutableStateFlow(6000)
    private var loading = false

    companion object {
        @JvmField
        val KEY_TIMEOUT: String = StringDecoder.decode("", "").ifEmpty { ::KEY_TIMEOUT.name }
        @JvmField
        val KEY_MESSAGE: String = StringDecoder.decode("", "").ifEmpty { ::KEY_MESSAGE.name }
        @JvmField
        val TAG: String = StringDecoder.decode("", "").ifEmpty { ::TAG.name }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, the defaults of 6000 and an empty message stay in place.
        arguments?.let {
            timeoutMs = it.getInt(KEY_TIMEOUT, 6000)
            message = it.getString(KEY_MESSAGE,"")
        }
        // 親フラグメントまたは Activity に Listener が実装されていれば取得
        listener = (parentFragment as? Listener)
            ?: (activity as? Listener)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = LocaleHelper.createComposeView(this){
        val timeoutCount = state.collectAsState()

        // The Unit key runs the load once while this composable stays in composition. first()
        // takes a single value, so later changes to the setting are not followed.
        LaunchedEffect(Unit) {
            withContext(Dispatchers.IO){
                state.value = PullSettings.instance.pullTimeoutMs.first()
            }
        }

        // UI表示
        settingsSection(timeoutMs, timeoutCount.value,
            {  dismiss() },
            beginSelection@{ index ->
            beginSelection(index)
        }, {
            beginComplete()
        }, { timeoutCount ->
            this.showPicker(timeoutCount)

        }, {
            sendNotice()
        })

    }

    private fun sendNotice() {
        context?.let { ctx ->
            lifecycleScope.launch {
                // The coroutine runs later, so isAdded keeps the fragment from navigating after it
                // has detached.
                if (isAdded) {
                    val flg = if (message.equals(StringDecoder.decode("", ""))) StringDecoder.decode("", "") else StringDecoder.decode("", "")
                    SmartStepGoalManager.navigateToGoalSetup(ctx, flg)
                }
            }
        }
    }

    /**
     * タイムアウトを選択した
     */
    private fun beginSelection(index: Int) {
        loading = true
        lifecycleScope.launch {
            // This check skips saving and callbacks after detachment. The listener and dismiss run
            // only after emit returns.
            if (isAdded){
                // 保存
                withContext(Dispatchers.IO){
                    PullSettings.instance.pullTimeoutMs.emit(index)
                }

                listener?.onSelected(index)
                dismiss()
            }
        }
    }

    private fun beginComplete() {
        lifecycleScope.launch {
            if (isAdded){
                withContext(Dispatchers.IO){
                    SmartStepGoalManager.emitResetSignal()
                }
                listener?.onComplete(this@LoadingDialogFragment)
                dismiss()
            }
        }
    }

    /**
     * タイムアウトカウントリスト選択ポップアップを表示
     */
    private fun showPicker(index: Int) {
        if (isAdded) {
            val dialog = TimeoutDialogFragment()
            // Using childFragmentManager ties the picker to this sheet, and its confirmed value
            // comes back through onTimeoutConfirmed.
            dialog.show(childFragmentManager, index, timeoutMs, StringDecoder.decode("", ""))
        }
    }

    /**
     * 表示
     */
    fun show(fm: FragmentManager, timeoutMs: Int, message: String) {
        // Arguments are set before show so that onCreate can read them, and they survive
        // recreation.
        this.arguments = Bundle().apply {
            putInt(KEY_TIMEOUT, timeoutMs)
            putString(KEY_MESSAGE, message)
        }
        show(fm, TAG)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    } 

    override fun onTimeoutConfirmed(timeout: Int) {
        // This changes only the displayed state and does not write to PullSettings.
        this.state.value = timeout
    }

}
