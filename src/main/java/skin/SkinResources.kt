package skin

import app.R

/** The art of the screens that the app's skin draws behind them. */
object SkinResources {
    /** The top of the daily report's share screen. */
    fun shareBackgroundRes(): Int = R.drawable.p19_share_report_top
}
