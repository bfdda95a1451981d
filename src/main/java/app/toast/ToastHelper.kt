package app.toast

import android.content.Context

/** The app's short system toasts (ToastUtil): a configured one, or a plain message. */
object ToastHelper {
    fun show(context: Context?, config: SystemToastConfig) = ToastUtil.showToast(context, config)

    fun show(context: Context?, message: String) = ToastUtil.showMessage(context, message)
}
