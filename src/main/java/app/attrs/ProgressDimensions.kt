package app.attrs

/** Dimensions of the circular progress view. */
object ProgressDimensions {
    const val progressSize: Int = R.dimen.progressSize
    const val progressStrokeWidth: Int = R.dimen.progressStrokeWidth
}
