package shareres

import stepcounter.steptracker.pedometer.calorie.R

/** View ids of the share dialog (layout p05_share_dialog_install). */
object ShareIds {
    @JvmField val tv_title = R.id.p05_share_tv_title
    @JvmField val tv_content = R.id.p05_share_tv_content
    @JvmField val btn_download = R.id.p05_share_btn_download
    @JvmField val btn_share = R.id.p05_share_btn_share
    @JvmField val btn_cancel = R.id.p05_share_btn_cancel
}
