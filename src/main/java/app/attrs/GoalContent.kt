package app.attrs

/** Enter and exit animations of the goal and achievement screens that slide in from the bottom. */
object GoalContent {
    const val enterAnim: Int = R.anim.enter_anim
    const val exitAnim: Int = R.anim.exit_anim
}
