/*
 * Shows the rating dialog for the given repository. On SDK 35 and below it shows it at once; on
 * newer SDKs it shows it from a main-thread coroutine after a 250 ms delay.
 */
package app.rating

import android.content.Context
import android.os.Build
import vl.PedometerRepository
import app.ratedialog.RateDialogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import stepcounter.steptracker.pedometer.calorie.ads.AppOpenAdManager

object RateLauncher {
    @JvmStatic
    fun promptRate(context: Context, rateConfig: PedometerRepository) {
        if (Build.VERSION.SDK_INT > 35) {
            // GlobalScope ties the coroutine to no lifecycle, so the delayed show still runs if
            // the caller goes away.
            GlobalScope.launch(Dispatchers.Main) {
                delay(250L)
                AppOpenAdManager.setPendingLoad(true)
                RateDialogHelper.show(context, rateConfig)
            }
        } else {
            RateDialogHelper.show(context, rateConfig)
        }
    }
}
