package app.utils

import android.content.Context
import android.widget.Toast

/** A short message about a product (purchase done, product unknown, ...). */
object ToastUtils {
    fun show(context: Context, message: String, sku: String) {
        Toast.makeText(context, if (message.isEmpty()) sku else "$message $sku", Toast.LENGTH_SHORT).show()
    }

    fun show(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
