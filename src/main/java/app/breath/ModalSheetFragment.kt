/*
 * Bottom sheet DialogFragment that opens its sheet fully expanded, non-draggable and with a
 * transparent container. Navigation bar styling goes one of two ways, chosen by a flag cached from
 * NavigationBarBridge. When the flag is false it styles the activity in onCreate. When it is true
 * it styles the dialog window in onCreateDialog and again 200 ms after each onStart. Back presses
 * reach an overridable hook and close the sheet only when it is both cancelable and
 * isDismissable() is true. show ignores duplicate tags, and show and both dismiss methods print
 * exceptions instead of throwing.
 */
package app.breath

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.Window
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import navbar.NavigationBarStyle
import res.R

open class ModalSheetFragment : BottomSheetDialogFragment() {
    /**
     * Set by applyBottomSheetBehavior when the dialog is shown, so getWindow() returns null until
     * then.
     */
    private var window: Window? = null

    // cached result of the navigation bar bridge check
    private var navBarBridgeEnabled: Boolean? = null

    /**
     * The first call reads the bridge lambda and stores the result, so reassigning the lambda
     * later does not change this instance.
     */
    open fun isNavBarBridgeEnabled(): Boolean =
        navBarBridgeEnabled ?: NavigationBarBridge.navigationBarBridge().also { navBarBridgeEnabled = it }

    /**
     * if you want to override onBackPress please override this method instead
     * @see onBackPressed
     */
    open fun onBackPressedHook() {}

    /** Whether the back key closes the sheet (a cancelable sheet only). */
    open fun isDismissable(): Boolean = true

    open override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With the bridge off, the activity is styled instead of the dialog window.
        if (!isNavBarBridgeEnabled())
            activity?.let {
                NavigationBarStyle.applyToActivity(it)
            }
    }

    protected fun getWindow(): Window? {
        return window
    }

    /**
     * Expects a BottomSheetDialog. The window is stored before the sheet lookup, so it is kept
     * even when the sheet view is missing and the method returns early.
     */
    fun applyBottomSheetBehavior(dialogInterface: DialogInterface) {
        (dialogInterface as BottomSheetDialog).apply {
            this@ModalSheetFragment.window = dialogInterface.window
            val bottomSheet = dialogInterface.findViewById<View>(
                com.google.android.material.R.id.design_bottom_sheet
            ) ?: return
            bottomSheet.setBackgroundColor(Color.TRANSPARENT)
            val behavior = BottomSheetBehavior.from(bottomSheet)
            // Expanded and non-draggable together mean the sheet opens at full height and cannot
            // be dragged down to close.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.isDraggable = false
        }
    }

    override fun onStart() {
        super.onStart()
        if (isNavBarBridgeEnabled()) {
            // The 200 ms delay runs in lifecycleScope, so the restyle is cancelled if the fragment
            // is destroyed first. dialog?.window skips it when there is no dialog.
            lifecycleScope.launch {
                delay(200)
                NavigationBarStyle.applyToWindow(dialog?.window)
            }
        }
    }

    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogStyle
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back closes the sheet only when both isCancelable and isDismissable() are true.
        val dialog = BackPressDialog(
            requireContext(),
            theme,
            { isCancelable && isDismissable() },
            { onBackPressedHook() }
        )
        // Runs on every show, so the expanded, non-draggable state and the transparent background
        // are applied again each time the dialog appears.
        dialog.setOnShowListener { applyBottomSheetBehavior(it) }
        if (isNavBarBridgeEnabled()) NavigationBarStyle.applyToWindow(dialog.window)
        return dialog
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // Only one sheet per tag is shown. A repeat call is logged and skipped.
            if (manager.findFragmentByTag(tag) == null) {
                super.show(manager, tag)
            } else
                Log.i("bottomDialog", "show: tag $tag is already shown")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private class BackPressDialog(
        context: Context,
        theme: Int,
        private val canBackPressed: () -> Boolean,
        private val onBackPressedCallback: () -> Unit
    ) : BottomSheetDialog(context, theme) {
        override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
            // exceptions thrown while dispatching touches are ignored
            return try {
                super.dispatchTouchEvent(ev)
            } catch (e: Exception) {
                true
            }
        }

        /**
         * The hook runs first and unconditionally; the BottomSheetDialog back handling runs only
         * when the predicate allows closing.
         */
        override fun onBackPressed() {
            onBackPressedCallback.invoke()
            if (canBackPressed.invoke())
                super.onBackPressed()
        }
    }
}
