package app.attrs

/** Ids of raw resources (Lottie animations); each member is R.raw.<member>. */
object RawIds {
    const val measure_completed: Int = R.raw.measure_completed
}
