package app.attrs

/** Enter and exit animations of activities that slide in from the bottom. */
object TransitionAnims {
    const val enterAnim: Int = R.anim.enter_anim
    const val exitAnim: Int = R.anim.exit_anim
}
