/*
 * Base DialogFragment whose dialog is a private Dialog subclass that sends every back press to an
 * overridable hook and closes only while the fragment is cancelable. Navigation bar styling and an
 * optional full-width layout are applied to the dialog's window when onCreateDialog builds it.
 * show skips fragments whose tag is already in the manager, and show and dismissAllowingStateLoss
 * print exceptions instead of letting them propagate.
 */
package app.breath

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.annotation.StyleRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import navbar.NavigationBarStyle
import res.R

open class BaseDialogFragment : DialogFragment() {
    /**
     * if you want to override onBackPress please override this method instead
     * @see onBackPressed
     */
    open fun onBackPressedHook() {}

    /**
     * The default false leaves the dialog at the width its theme gives it.
     */
    open fun shouldSetFullWidth(): Boolean {
        return false
    }

    override fun dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @StyleRes
    override fun getTheme(): Int {
        return R.style.DialogStyle
    }

    open fun shouldApplyNavBarStyle(): Boolean = true

    /**
     * The lambdas are read at back-press time, so later changes to isCancelable or an overridden
     * hook take effect without rebuilding the dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BackPressDialog(
            requireContext(),
            theme,
            { isCancelable },
            { onBackPressedHook() }
        )
        if (shouldApplyNavBarStyle())
            NavigationBarStyle.applyToWindow(dialog.window)
        // MATCH_PARENT by WRAP_CONTENT spans the full screen width while the height follows the
        // content.
        if (shouldSetFullWidth()) {
            dialog.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        return dialog
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // A fragment already registered under the same tag blocks a second copy, so repeated
            // show calls with one tag display one dialog.
            if (manager.findFragmentByTag(tag) == null) {
                super.show(manager, tag)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private class BackPressDialog(
        context: Context,
        @StyleRes theme: Int,
        private val canBackPressed: () -> Boolean,
        private val onBackPressedCallback: () -> Unit
    ) : Dialog(context, theme) {
        override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
            // exceptions thrown while dispatching touches are ignored
            return try {
                super.dispatchTouchEvent(ev)
            } catch (e: Exception) {
                true
            }
        }

        /**
         * The hook runs on every back press, even when the dialog is not cancelable and stays
         * open.
         */
        override fun onBackPressed() {
            onBackPressedCallback.invoke()
            if (canBackPressed.invoke())
                super.onBackPressed()
        }
    }
}
