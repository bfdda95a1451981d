package shareres

import stepcounter.steptracker.pedometer.calorie.R

/** Texts of the share dialog. */
object ShareStrings {
    @JvmField val install_title = R.string.p05_share_install_title
    @JvmField val install_subtitle = R.string.p05_share_install_subtitle
    @JvmField val install_button = R.string.p05_share_install_button
}
