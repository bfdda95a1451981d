package shareres

import stepcounter.steptracker.pedometer.calorie.R

/** Layouts of the share helper. */
object ShareLayouts {
    @JvmField val dialog_install = R.layout.p05_share_dialog_install
}
