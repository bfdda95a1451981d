package paywall

import android.app.Activity
import android.content.Intent
import common.PaywallEntry
import stepcounter.steptracker.pedometer.calorie.ui.iap.IapActivity

/** Opens the premium paywall ([IapActivity]) from [entry]. */
fun openPaywall(activity: Activity, entry: PaywallEntry) {
    activity.startActivity(Intent(activity, IapActivity::class.java).putExtra(EXTRA_FROM, entry.from))
}

const val EXTRA_FROM = "from"
