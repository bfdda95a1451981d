package app.ratedialog

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import vl.PedometerRepository

/**
 * Where a good rating goes when the in-app review cannot be shown: the app's page in the store
 * app, or in the browser when no store app is installed.
 */
object RateDialogHelper {
    @JvmStatic
    fun show(context: Context, config: PedometerRepository) {
        val packageName = context.packageName
        try {
            context.startActivity(storeIntent("market://details?id=$packageName"))
        } catch (e: ActivityNotFoundException) {
            try {
                context.startActivity(storeIntent("https://play.google.com/store/apps/details?id=$packageName"))
            } catch (e2: ActivityNotFoundException) {
                e2.printStackTrace()
            }
        }
    }

    private fun storeIntent(uri: String): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
}
