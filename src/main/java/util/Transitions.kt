package util

import app.R

/** The slide-in and slide-out animations of the event-log screens. */
object Transitions {
    const val ENTER: Int = R.anim.enter_anim
    const val EXIT: Int = R.anim.exit_anim
}
