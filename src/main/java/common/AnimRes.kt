package common

/** Enter and exit animations of the streak screens: a slide up/down and a scale in/out. */
object AnimRes {
    const val app_in_up: Int = R.anim.app_in_up
    const val app_out_down: Int = R.anim.app_out_down
    const val scale_up_enter: Int = R.anim.scale_up_enter
    const val scale_down_exit: Int = R.anim.scale_down_exit
}
