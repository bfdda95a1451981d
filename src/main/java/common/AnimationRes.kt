package common

/** The streak detail's animations: the one its badge loops and the one it plays once. */
object AnimationRes {
    val comboLoop: Int = R.raw.combo_animation
    val comboOnce: Int = R.raw.combo_complete
}
