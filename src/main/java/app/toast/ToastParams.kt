/*
 * Carries one toast's message, optional icon, type, button text and layout flags.
 */
package app.toast

data class ToastParams(
    val message: CharSequence,
    val icon: Int?,
    val toastType: Int,
    val sureButtonText: CharSequence? = "",
    val isBigMargin: Boolean = false,
    val hideClose: Boolean = false
)
